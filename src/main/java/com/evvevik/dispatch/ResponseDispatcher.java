/*
 * Fans trade replies out to listeners. Callers register a listener under a byte id in one of
 * sixteen maps, one per listener type, and each notify method calls a single callback on every
 * listener in its map. Add, remove and notify all synchronize on the dispatcher, so callbacks run
 * while its lock is held and other threads wait until they finish. Notify names don't always match
 * the listener type they reach, so check which map a method walks before registering.
 */
package com.evvevik.dispatch;

import com.evvevik.iasia.listener.ClientDataResListener;
import com.evvevik.iasia.listener.MarketStatusResListener;
import com.evvevik.iasia.listener.MultiCurrencyCashPortfolioResListener;
import com.evvevik.iasia.listener.QuotePriceResListener;
import com.evvevik.listener.AccountInfoListener;
import com.evvevik.listener.CashListener;
import com.evvevik.listener.ClientListener;
import com.evvevik.listener.MarketListener;
import com.evvevik.listener.MoneyListener;
import com.evvevik.listener.OrderListener;
import com.evvevik.listener.OrderStatusListener;
import com.evvevik.listener.PortfolioListener;
import com.evvevik.listener.QuoteListener;
import com.evvevik.listener.StatusListener;
import com.evvevik.listener.StockListener;
import com.evvevik.listener.TradeListener;
import com.evvevik.trade.protocol.response.SequenceResponse;
import com.evvevik.trade.reply.AccountReply;
import com.evvevik.trade.reply.AccountSummaryData;
import com.evvevik.trade.reply.DataReply;
import com.evvevik.trade.reply.ExtendedOrderReply;
import com.evvevik.trade.reply.FlagReply;
import com.evvevik.trade.reply.FlaggedTextReply;
import com.evvevik.trade.reply.IndexedEntryListReply;
import com.evvevik.trade.reply.IntegerReply;
import com.evvevik.trade.reply.MarketResponse;
import com.evvevik.trade.reply.OrderDetailReply;
import com.evvevik.trade.reply.OrderReply;
import com.evvevik.trade.reply.TenValueReply;

import java.util.concurrent.ConcurrentHashMap;

public final class ResponseDispatcher
{
	// Variables

		private static ResponseDispatcher instance = new ResponseDispatcher();

		/**
		 * Each map holds at most one listener per byte id, and ids are scoped per map, so id 1 can
		 * sit in the trade and quote maps at once. The constructor creates all sixteen maps and
		 * this class never reassigns them.
		 */
		private ConcurrentHashMap<Byte, AccountInfoListener> accountInfoListeners = null;
		private ConcurrentHashMap<Byte, ClientDataResListener> clientDataListeners = null;
		private ConcurrentHashMap<Byte, QuoteListener> quoteListeners = null;
		private ConcurrentHashMap<Byte, OrderListener> orderListeners = null;
		private ConcurrentHashMap<Byte, StockListener> stockListeners = null;
		private ConcurrentHashMap<Byte, MarketStatusResListener> marketStatusListeners = null;
		private ConcurrentHashMap<Byte, MultiCurrencyCashPortfolioResListener> multiCurrencyListeners = null;
		private ConcurrentHashMap<Byte, CashListener> cashListeners = null;
		private ConcurrentHashMap<Byte, MoneyListener> moneyListeners = null;
		private ConcurrentHashMap<Byte, ClientListener> clientListeners = null;
		private ConcurrentHashMap<Byte, QuotePriceResListener> quotePriceListeners = null;
		private ConcurrentHashMap<Byte, MarketListener> marketListeners = null;
		private ConcurrentHashMap<Byte, StatusListener> statusListeners = null;
		private ConcurrentHashMap<Byte, OrderStatusListener> orderStatusListeners = null;
		private ConcurrentHashMap<Byte, PortfolioListener> portfolioListeners = null;
		private ConcurrentHashMap<Byte, TradeListener> tradeListeners = null;
		
		
		
	// Singleton implementation

		public ResponseDispatcher()
		{
			tradeListeners = new ConcurrentHashMap<Byte, TradeListener>();
			portfolioListeners = new ConcurrentHashMap<Byte, PortfolioListener>();
			clientDataListeners = new ConcurrentHashMap<Byte, ClientDataResListener>();
			quoteListeners = new ConcurrentHashMap<Byte, QuoteListener>();
			orderListeners = new ConcurrentHashMap<Byte, OrderListener>();
			stockListeners = new ConcurrentHashMap<Byte, StockListener>();
			marketStatusListeners = new ConcurrentHashMap<Byte, MarketStatusResListener>();
			multiCurrencyListeners = new ConcurrentHashMap<Byte, MultiCurrencyCashPortfolioResListener>();
			cashListeners = new ConcurrentHashMap<Byte, CashListener>();
			moneyListeners = new ConcurrentHashMap<Byte, MoneyListener>();
			clientListeners = new ConcurrentHashMap<Byte, ClientListener>();
			quotePriceListeners = new ConcurrentHashMap<Byte, QuotePriceResListener>();
			marketListeners = new ConcurrentHashMap<Byte, MarketListener>();
			statusListeners = new ConcurrentHashMap<Byte, StatusListener>();
			orderStatusListeners = new ConcurrentHashMap<Byte, OrderStatusListener>();
			accountInfoListeners = new ConcurrentHashMap<Byte, AccountInfoListener>();
		}

		/**
		 * Returns the instance built when the class loads. The constructor is public too, and a
		 * separately constructed dispatcher has its own empty maps, so it sees none of the
		 * listeners registered on this one.
		 */
		public static ResponseDispatcher getInstance()
		{
			return instance;
		}

		/**
		 * Putting a second listener under an id already in use replaces the first; a null listener
		 * makes ConcurrentHashMap throw NullPointerException.
		 */
		public final synchronized void addTradeListener(byte id, TradeListener listener)
		{
			tradeListeners.put(id, listener);
		}

		/**
		 * Removing an id that was never added does nothing.
		 */
		public final synchronized void removeTradeListener(byte id)
		{
			tradeListeners.remove(id);
		}
		
		public final synchronized void addAccountInfoListener(byte id, AccountInfoListener listener)
		{
			accountInfoListeners.put(id, listener);
		}

		public final synchronized void removeAccountInfoListener(byte id)
		{
			accountInfoListeners.remove(id);
		}
		
		public final synchronized void addPortfolioListener(byte id, PortfolioListener listener)
		{
			portfolioListeners.put(id, listener);
		}

		public final synchronized void removePortfolioListener(byte id)
		{
			portfolioListeners.remove(id);
		}
		
		
		public final synchronized void addCashListener(byte id, CashListener listener)
		{
			cashListeners.put(id, listener);
		}
		
		public final synchronized void removeCashListener(byte id)
		{
			cashListeners.remove(id);
		}	
		
		/**
		 * A QuoteListener gets every trade-history call: each record, the count and the end
		 * marker.
		 */
		public final synchronized void addQuoteListener(byte id, QuoteListener listener)
		{
			quoteListeners.put(id, listener);
		}

		/**
		 * Registers for all three order notifications: order replies, order reset and order
		 * closed.
		 */
		public final synchronized void addOrderListener(byte id, OrderListener listener)
		{
			orderListeners.put(id, listener);
		}

		public final synchronized void addStockListener(byte id, StockListener listener)
		{
			stockListeners.put(id, listener);
		}

		public final synchronized void addMoneyListener(byte id, MoneyListener listener)
		{
			moneyListeners.put(id, listener);
		}

		/**
		 * ClientListeners receive the order state updates sent by notifyOrderStateUpdate.
		 */
		public final synchronized void addClientListener(byte id, ClientListener listener)
		{
			clientListeners.put(id, listener);
		}

		public final synchronized void addMarketListener(byte id, MarketListener listener)
		{
			marketListeners.put(id, listener);
		}

		/**
		 * Only notifyTradeDate reads this map.
		 */
		public final synchronized void addStatusListener(byte id, StatusListener listener)
		{
			statusListeners.put(id, listener);
		}

		/**
		 * Only notifyLoggedInElsewhere reads this map.
		 */
		public final synchronized void addOrderStatusListener(byte id, OrderStatusListener listener)
		{
			orderStatusListeners.put(id, listener);
		}

		public final synchronized void removeClientListener(byte id)
		{
			clientListeners.remove(id);
		}

		public final synchronized void removeMoneyListener(byte id)
		{
			moneyListeners.remove(id);
		}

		public final synchronized void removeOrderListener(byte id)
		{
			orderListeners.remove(id);
		}

		public final synchronized void removeQuoteListener(byte id)
		{
			quoteListeners.remove(id);
		}

		public final synchronized void removeMarketListener(byte id)
		{
			marketListeners.remove(id);
		}

		public final synchronized void removeStatusListener(byte id)
		{
			statusListeners.remove(id);
		}

		/**
		 * Listeners run in the key set's iteration order, which ConcurrentHashMap does not tie to
		 * registration order. A callback that throws ends the loop: later listeners miss this
		 * reply, and the exception reaches the caller, with the lock released on the way out.
		 */
		public final synchronized void notifyConnectReply(FlagReply flag)
		{
			if (tradeListeners == null) return;

			// The key-set iterator is weakly consistent. The lock is reentrant on the same thread,
			// so an add or remove made from inside a callback is allowed and does not throw
			// ConcurrentModificationException.
			for (Byte id : tradeListeners.keySet())
			{
				tradeListeners.get(id).onConnectReply(flag);
			}
		}
		
		/**
		 * Reaches the OrderStatusListener map, filled through addOrderStatusListener; no other
		 * notify method uses that map.
		 */
		public final synchronized void notifyLoggedInElsewhere(SequenceResponse response)
		{
			if (orderStatusListeners == null) return;

			for (Byte id : orderStatusListeners.keySet())
			{
				orderStatusListeners.get(id).onLoggedInElsewhere(response);
			}
		}

		/**
		 * Trade dates go to StatusListeners, the only use of that map among these notify methods.
		 */
		public final synchronized void notifyTradeDate(DataReply d)
		{
			if (statusListeners == null) return;

			for (Byte i : statusListeners.keySet())
			{
				statusListeners.get(i).onTradeDate(d);
			}
		}

		/**
		 * notifyMarket, notifyMarketOpen and notifyMarketHalt share marketListeners, so one
		 * addMarketListener call receives market data, open and halt events.
		 */
		public final synchronized void notifyMarket(MarketResponse s)
		{
			if (marketListeners == null) return;

			for (Byte i : marketListeners.keySet())
			{
				marketListeners.get(i).onMarket(s);
			}
		}

		public final synchronized void notifyMarketOpen()
		{
			if (marketListeners == null) return;

			for (Byte i : marketListeners.keySet())
			{
				marketListeners.get(i).onMarketOpen();
			}
		}

		public final synchronized void notifyMarketReset()
		{
			if (marketListeners == null) return;

			for (Byte sector : marketListeners.keySet())
			{
				marketListeners.get(sector);
			}
		}

		public final synchronized void notifyMarketHalt()
		{
			if (marketListeners == null) return;

			for (Byte sector : marketListeners.keySet())
			{
				marketListeners.get(sector).onMarketHalt();
			}
		}

		public final synchronized void notifyQuotePriceReset()
		{
			if (quotePriceListeners == null) return;

			for (Byte i : quotePriceListeners.keySet())
			{
				quotePriceListeners.get(i);
			}
		}

		/**
		 * Order state updates go to ClientListeners, not OrderListeners, so a page that wants them
		 * must register with addClientListener.
		 */
		public final synchronized void notifyOrderStateUpdate(ExtendedOrderReply e)
		{
			if (clientListeners == null) return;

			for (Byte i : clientListeners.keySet())
			{
				clientListeners.get(i).onOrderStateUpdate(e);
			}
		}

		/**
		 * Order checks go to MoneyListeners registered through addMoneyListener, not to the order
		 * or client maps.
		 */
		public final synchronized void notifyOrderCheck(TenValueReply m)
		{
			if (moneyListeners == null) return;

			for (Byte i : moneyListeners.keySet())
			{
				moneyListeners.get(i).onOrderCheck(m);
			}
		}

		public final synchronized void notifyClientReset()
		{
			if (clientDataListeners == null) return;

			for (Byte i : clientDataListeners.keySet())
			{
				clientDataListeners.get(i);
			}
		}

		/**
		 * All three trade-history methods walk quoteListeners. Each call finishes every listener
		 * before returning, so listeners see records, count and end in the order the caller issues
		 * them.
		 */
		public final synchronized void notifyTradeHistoryRecord(OrderDetailReply d)
		{
			if (quoteListeners == null) return;

			for (Byte i : quoteListeners.keySet())
			{
				quoteListeners.get(i).onTradeHistoryRecord(d);
			}
		}
		
		public final synchronized void notifyTradeHistoryCount(IntegerReply d)
		{
			if (quoteListeners == null) return;
			
			for (Byte i : quoteListeners.keySet())
			{
				quoteListeners.get(i).onTradeHistoryCount(d);
			}
		}
		
		public final synchronized void notifyTradeHistoryEnd()
		{
			if (quoteListeners == null) return;
			
			for (Byte i : quoteListeners.keySet())
			{
				quoteListeners.get(i).onTradeHistoryEnd();
			}
		}	

		/**
		 * notifyOrder, notifyOrderClosed and notifyOrderReset share orderListeners, each calling
		 * its own OrderListener method.
		 */
		public final synchronized void notifyOrder(OrderReply o)
		{
			if (orderListeners == null) return;

			for (Byte i : orderListeners.keySet())
			{
				orderListeners.get(i).onOrder(o);
			}
		}

		public final synchronized void notifyOrderClosed()
		{
			if (orderListeners == null) return;

			for (Byte i : orderListeners.keySet())
			{
				orderListeners.get(i).onOrderClosed();
			}
		}
		
		public final synchronized void notifyOrderReset()
		{
			if (orderListeners == null) return;
			
			for (Byte i : orderListeners.keySet())
			{
				orderListeners.get(i).onOrderReset();
			}
		}

		/**
		 * Trade login replies go to StockListeners registered through addStockListener.
		 */
		public final synchronized void notifyTradeLoginReply(AccountReply s)
		{
			if (stockListeners == null) return;

			for (Byte i : stockListeners.keySet())
			{
				stockListeners.get(i).onTradeLoginReply(s);
			}
		}

		public final synchronized void notifyStockReset()
		{
			if (multiCurrencyListeners == null) return;

			for (Byte i : multiCurrencyListeners.keySet())
			{
				multiCurrencyListeners.get(i);
			}
		}

		/**
		 * Cash lists go to CashListeners; removeCashListener drops one by id.
		 */
		public final synchronized void notifyCash(IndexedEntryListReply c)
		{
			if (cashListeners == null) return;

			for (Byte i : cashListeners.keySet())
			{
				cashListeners.get(i).onCash(c);
			}
		}	
		
		public final synchronized void notifyCashReset()
		{
			if (marketStatusListeners == null) return;

			for (Byte i : marketStatusListeners.keySet())
			{
				marketStatusListeners.get(i);
			}
		}
		
		/**
		 * Password change replies go to AccountInfoListeners registered with
		 * addAccountInfoListener.
		 */
		public final synchronized void notifyPasswordChangeReply(FlaggedTextReply reply)
		{
			if (accountInfoListeners == null) return;
			
			for (Byte i : accountInfoListeners.keySet())
			{
				accountInfoListeners.get(i).onPasswordChangeReply(reply);
			}
		}
		
		/**
		 * Account summaries go to PortfolioListeners registered with addPortfolioListener.
		 */
		public final synchronized void notifyPortfolio(AccountSummaryData data)
		{
			if (portfolioListeners == null) return;
			
			for (Byte i : portfolioListeners.keySet())
			{
				portfolioListeners.get(i).onPortfolio(data);
			}
		}
}
