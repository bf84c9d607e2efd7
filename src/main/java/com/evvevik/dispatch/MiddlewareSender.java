/*
 * Builds each outgoing trade request and hands it to one private transmit step. That step checks
 * that ConnectionManager is online, turns the request into UTF-8 text, encrypts it with
 * FeedConfig.decryptKey and gives the bytes to a MessageSender on a new thread. The public methods
 * differ only in the request type and arguments they build, and stock codes become decimal strings
 * on the way. The only state is the session id of the last password-change request. A send made
 * while offline is dropped with a log line, and the caller is not told.
 */
package com.evvevik.dispatch;

import android.util.Log;

import com.evvevik.feed.config.FeedConfig;
import com.evvevik.feed.protocol.MessageSender;
import com.evvevik.feed.session.UserSession;
import com.evvevik.trade.protocol.TradeRequest;
import com.evvevik.trade.protocol.request.CancelOrderRequest;
import com.evvevik.trade.protocol.request.ChangePasswordRequest;
import com.evvevik.trade.protocol.request.ConnectStartRequest;
import com.evvevik.trade.protocol.request.LoadOrderRequest;
import com.evvevik.trade.protocol.request.LoginRequest;
import com.evvevik.trade.protocol.request.LogoutRequest;
import com.evvevik.trade.protocol.request.ModifyOrderRequest;
import com.evvevik.trade.protocol.request.MoneyRequest;
import com.evvevik.trade.protocol.request.NewCurrencyRequest;
import com.evvevik.trade.protocol.request.NewOrderRequest;
import com.evvevik.trade.protocol.request.OrderCheckRequest;
import com.evvevik.trade.protocol.request.StockRequest;
import com.evvevik.trade.protocol.request.TradeDateRequest;
import com.evvevik.trade.protocol.request.TradeHistoryPageRequest;
import com.evvevik.trade.protocol.request.TradeHistoryRequest;
import com.evvevik.util.crypto.cipher.LibraryInitializer;

import java.io.UnsupportedEncodingException;

public final class MiddlewareSender {
	private static MiddlewareSender instance = null;
	/**
	 * Null until a ChangePasswordRequest has been built, and null again after
	 * clearPasswordChangeId.
	 */
	private String sessionId = null;

	public static MiddlewareSender getInstance() {
		if (instance == null) {
			instance = new MiddlewareSender();
		}

		return instance;
	}

	public final void sendLogin(String username, String password) {
		// The session is disconnected before each login, and the device id read from that same
		// session is sent along with the credentials.
		UserSession.getInstance().disconnect();
		
		String id = UserSession.getInstance().getDeviceId();
		
		LoginRequest request = new LoginRequest(id, username, password, "1");
		transmit(request);
	}

	public final void sendLogoutRequest() {
		transmit(new LogoutRequest());		
	}

	public final void sendCurrencyQuery() {
		transmit(new NewCurrencyRequest());
	}

	public final void sendStockQuery() {
		transmit(new StockRequest());
	}

	public final void sendLoadOrders(String fromDay, String toDay) {
		transmit(new LoadOrderRequest(fromDay, toDay));
	}

	/**
	 * Stock code is sent as decimal text, so 500 becomes "500". A new order passes null for orderNo
	 * and always passes false for the applyToAll flag.
	 */
	public final void sendNewOrderCheck(boolean bid, String orderType, int stockCode, String price, String quantity) throws Exception {
		// The catch rethrows the exception unchanged, so any exception from building the request
		// reaches the caller.
		try {
			transmit(new OrderCheckRequest("New", null, String.valueOf(stockCode), bid, price, quantity, orderType, false));
		} 
		catch (Exception e) { 
			throw e; 
		}
	}

	public final void sendModifyOrderCheck(String orderNo, boolean bid, String orderType, int stockCode, String price, String quantity, boolean applyToAll) throws Exception {
		try {
			// Here quantity fills the same argument slot as in sendNewOrderCheck. The applyToAll
			// flag is passed through only for a modify.
			transmit(new OrderCheckRequest("Modify", orderNo, String.valueOf(stockCode), bid, price, quantity, orderType, applyToAll));
		}
		catch (Exception e) { 
			throw e;
		}
	}

	public final void sendCancelOrderCheck(String orderNo, boolean bid, String orderType, int stockCode, String price, String quantity) throws Exception {
		try {
			// A cancel carries the same fields as a modify, except that applyToAll is always
			// false.
			transmit(new OrderCheckRequest("Cancel", orderNo, String.valueOf(stockCode), bid, price, quantity, orderType, false));
		}
		catch (Exception e) {
			throw e; 
		}
	}

	public final void confirmNewOrder(boolean bid, int stockCode, String price, String quantity, String orderType) throws Exception {
		try {
			// Unlike the check methods, the confirm methods send the order requests themselves,
			// each with "mobile" as its last argument.
			transmit(new NewOrderRequest(String.valueOf(stockCode), bid, price, quantity, orderType, "mobile"));
		}
		catch (Exception e) {
			throw e;
		}
	}

	public final void confirmModifyOrder(String orderNo, boolean bid, int stockCode, String price, String quantity, String orderType, boolean applyToAll) throws Exception {
		try {
			// Here applyToAll comes before orderType, the reverse of its place in the
			// OrderCheckRequest built by sendModifyOrderCheck.
			transmit(new ModifyOrderRequest(orderNo, String.valueOf(stockCode), bid, price, quantity, applyToAll, orderType, "mobile"));
		}
		catch (Exception e) { 
			throw e; 
		}
	}

	public final void confirmCancelOrder(String orderNo, boolean bid, int stockCode, String price, String quantity, String orderType) throws Exception {
		try {
			transmit(new CancelOrderRequest(orderNo, String.valueOf(stockCode), bid, price, quantity, orderType, "mobile"));
		}
		catch (Exception e) { 
			throw e; 
		}
	}

	public final void sendConnectStart() {
		transmit(new ConnectStartRequest());
	}

	public final void sendTradeDateQuery() {
		transmit(new TradeDateRequest());
	}
	
	/**
	 * onTradeDate in ConnectionManager calls this form with the data from the trade date reply.
	 */
	public final void sendTradeHistory(String toDay) throws Exception{
		transmit(new TradeHistoryRequest(toDay));
	}
	
	public final void sendTradeHistory(String toDay, int daysBack) throws Exception{
		transmit(new TradeHistoryRequest(toDay, daysBack));
	}
	
	public final void sendTradeHistoryPage(int page, String sortKey) {
		transmit(new TradeHistoryPageRequest(page, sortKey));
	}
	
	public final void sendMoneyQuery() {
		transmit(new MoneyRequest());
	}

	public final void clearPasswordChangeId() {
		sessionId = null;
	}
	
	public final String getPasswordChangeId() {
		return sessionId;
	}
	
	/**
	 * The session id is stored before the send, so getPasswordChangeId returns it even when
	 * transmit skips the send because the connection is offline. If building the request fails,
	 * the exception is only printed.
	 */
	public final void sendChangePassword(String oldPassword, String newPassword) {
		try {
			ChangePasswordRequest request = new ChangePasswordRequest(oldPassword, newPassword);
			sessionId = request.getSessionId();
			transmit(request);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Encrypts the request payload and writes it to the middleware on a background thread.
	private void transmit(TradeRequest request) {
		if (ConnectionManager.getInstance().isOnline()) {
			byte[] bytes = null;
			String text = null;
			
			try {
				// The request bytes are decoded as UTF-8 and encoded again as UTF-8 before
				// encryption.
				text = new String(request.getBytes(), "UTF-8");
			} 
			catch (UnsupportedEncodingException encoding) {
				encoding.printStackTrace();
				text = new String(request.getBytes());				
			}
			
			try {
				bytes = LibraryInitializer.encrypt(text.getBytes("UTF-8"), FeedConfig.decryptKey);
			} 
			catch (UnsupportedEncodingException encoding) {
				bytes = LibraryInitializer.encrypt(text.getBytes(), FeedConfig.decryptKey);	
				encoding.printStackTrace();
			}
			
			// Each send gets its own MessageSender thread writing to the current output stream,
			// and this method does not wait for it.
			MessageSender sender = new MessageSender(ConnectionManager.getInstance().getOutputStream(), bytes);
			new Thread(sender).start();
		} 
		else {
			Log.e(getClass().getName(), "Connection to Middleware is not yet established.");
		}
	}
}
