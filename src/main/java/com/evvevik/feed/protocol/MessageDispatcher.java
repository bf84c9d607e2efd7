/*
 * Turns one received message body into a typed reply and hands it to the ResponseDispatcher
 * singleton. The caller sets the body with setBuffer and then calls decodeMessage, which copies
 * the written bytes, pads them to a multiple of 8, decrypts them with the configured key, keeps
 * the text before the first CRLF, classifies the line to a message type and routes it. The buffer,
 * line and messageType fields carry state between these steps, and the synchronized methods let
 * one decode run per instance at a time. run does nothing, so work happens only through
 * decodeMessage.
 */
package com.evvevik.feed.protocol;

import com.evvevik.feed.codes.CodeChecks;
import com.evvevik.codes.MessageCodes;
import com.evvevik.feed.config.FeedConfig;
import com.evvevik.dispatch.MiddlewareSender;
import com.evvevik.dispatch.ResponseDispatcher;
import com.evvevik.feed.session.UserSession;
import com.evvevik.trade.reply.AccountReply;
import com.evvevik.trade.reply.AccountSummaryData;
import com.evvevik.trade.reply.AckReply;
import com.evvevik.trade.reply.DataReply;
import com.evvevik.trade.reply.EntryListReply;
import com.evvevik.trade.reply.ErrorReply;
import com.evvevik.trade.reply.ExtendedOrderReply;
import com.evvevik.trade.reply.FlagReply;
import com.evvevik.trade.reply.FlaggedTextReply;
import com.evvevik.trade.reply.FourFieldReply;
import com.evvevik.trade.reply.HistoryReply;
import com.evvevik.trade.reply.IndexedEntryListReply;
import com.evvevik.trade.reply.IntegerReply;
import com.evvevik.trade.reply.LoginReply;
import com.evvevik.trade.reply.MarketResponse;
import com.evvevik.trade.reply.OrderDetailReply;
import com.evvevik.trade.reply.OrderReply;
import com.evvevik.trade.reply.PingReply;
import com.evvevik.trade.reply.SixFieldReply;
import com.evvevik.trade.reply.TenValueReply;
import com.evvevik.trade.reply.ValueListReply;
import com.evvevik.trade.reply.ValueReply;
import com.evvevik.trade.protocol.response.SequenceResponse;
import com.evvevik.util.crypto.cipher.LibraryInitializer;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class MessageDispatcher implements Runnable {
	// message body without the length header
	private ByteBuffer buffer = null;
	// message type code
	private short messageType = -1;
	// decoded message line
	private String line = null;

	public MessageDispatcher() {

	}

	/**
	 * Resetting messageType to -1 means a line with too few tab fields to classify falls to the
	 * default case instead of reusing the previous message's type.
	 */
	public final synchronized void setBuffer(ByteBuffer b) {
		this.messageType = -1;
		this.buffer = b;
	}

	@Override
	public final void run() {
	}

	public final synchronized void decodeMessage() {
		String dataFromServer;

		// Only bytes before the buffer's position are taken, which is what has been written into
		// it; absolute get(i) leaves the position unchanged.
		byte[] tmpData = new byte[buffer.position()];

		for (int i = 0; i < tmpData.length; i++) {
			tmpData[i] = buffer.get(i);
		}

		byte[] key = FeedConfig.decryptKey;

		byte[] decodedValue;

		// pad to a multiple of 8 bytes before decrypting
		if (tmpData.length % 8 != 0) {
			// The new array starts zeroed, so the tail is zero bytes; e.g. 13 bytes become 13 + 8
			// - 5 = 16.
			decodedValue = new byte[tmpData.length + 8 - tmpData.length % 8];
			System.arraycopy(tmpData, 0, decodedValue, 0, tmpData.length);
		} else {
			decodedValue = tmpData;
		}

		decodedValue = LibraryInitializer.decrypt(decodedValue, key);

		try {
			dataFromServer = new String(decodedValue, "UTF-8");
		} catch (UnsupportedEncodingException unsupportedEncoding) {
			// Falls back to the platform default charset if UTF-8 is reported unsupported.
			dataFromServer = new String(decodedValue);
		}

		// Text from the first CRLF on is dropped, padding included; with no CRLF, indexOf gives -1
		// and substring(0, -1) throws StringIndexOutOfBoundsException out of decodeMessage.
		dataFromServer = dataFromServer.substring(0, dataFromServer.indexOf("\r\n"));

		// Any lone CR or LF left in the line is removed before trimming.
		line = dataFromServer.replaceAll("\\n", "");
		line = line.replaceAll("\\r", "");
		line = line.trim();
		// classifyLine must run first, since routeMessage switches on the messageType it sets.
		classifyLine();
		routeMessage();
	}

	/**
	 * Each case parses line into the reply type for that code and calls the matching
	 * ResponseDispatcher method; several cases discard the parsed object and send a notification
	 * without arguments. Unlisted codes, including -1, do nothing.
	 */
	private synchronized void routeMessage() {
		// route data to appropriate type of message handler
		switch (messageType) {
		case 4002:
			AccountReply accountData = new AccountReply(line);
			ResponseDispatcher.getInstance().notifyTradeLoginReply(accountData);
			break;
		case 4005:
			FlagReply connectOkReply = new FlagReply(line);
			ResponseDispatcher.getInstance().notifyConnectReply(connectOkReply);
			break;
		case 4200:
			new FourFieldReply(line);
			ResponseDispatcher.getInstance().notifyClientReset();
			break;
		case 4201:
			AccountSummaryData accountSummary = new AccountSummaryData(line);
			ResponseDispatcher.getInstance().notifyPortfolio(accountSummary);
			break;
		case 4202:
			new EntryListReply(line);
			ResponseDispatcher.getInstance().notifyStockReset();
			break;
		case 4203:
			new ValueReply(line);
			ResponseDispatcher.getInstance().notifyMarketReset();
			break;
		case 4204:
			new ErrorReply(line);
			ResponseDispatcher.getInstance().notifyMarketOpen();
			break;
		case 4205:
			MarketResponse stockPosition = new MarketResponse(line);
			ResponseDispatcher.getInstance().notifyMarket(stockPosition);
			break;
		case 4206:
			new LoginReply(line);
			ResponseDispatcher.getInstance().notifyMarketHalt();
			break;
		case 4211:
			new HistoryReply(line);
			ResponseDispatcher.getInstance().notifyOrderReset();
			break;
		case 4212:
			OrderReply orderStatus = new OrderReply(line);
			ResponseDispatcher.getInstance().notifyOrder(orderStatus);
			break;
		case 4213:
			new AckReply(line);
			ResponseDispatcher.getInstance().notifyOrderClosed();
			break;
		case 4214:
			IntegerReply tradeHistoryStart = new IntegerReply(line);
			ResponseDispatcher.getInstance().notifyTradeHistoryCount(tradeHistoryStart);
			break;
		case 4215:
			OrderDetailReply tradeHistoryRecord = new OrderDetailReply(line);
			ResponseDispatcher.getInstance().notifyTradeHistoryRecord(tradeHistoryRecord);
			break;
		case 4216:
			new PingReply(line);
			ResponseDispatcher.getInstance().notifyTradeHistoryEnd();
			break;
		case 4221:
			IndexedEntryListReply currencyList = new IndexedEntryListReply(line);
			ResponseDispatcher.getInstance().notifyCash(currencyList);
			break;
		case 4300:
			new SixFieldReply(line);
			ResponseDispatcher.getInstance().notifyQuotePriceReset();
			break;
		case 4400:
			TenValueReply orderCheckReply = new TenValueReply(line);
			ResponseDispatcher.getInstance().notifyOrderCheck(orderCheckReply);
			break;
		case 4404:
			ExtendedOrderReply extendedOrderReply = new ExtendedOrderReply(line);
			ResponseDispatcher.getInstance().notifyOrderStateUpdate(extendedOrderReply);
			break;
		case 4500:
			DataReply dataReply = new DataReply(line);
			ResponseDispatcher.getInstance().notifyTradeDate(dataReply);
			break;
		case 4501:
			ValueListReply msReply = new ValueListReply(line);
			// The first value of this reply is stored as the session's market code before
			// notifying.
			UserSession.getInstance().setMarketCode(msReply.getFirstValue());
			ResponseDispatcher.getInstance().notifyCashReset();
			break;
		case 4600:
			try {
				String[] splitLine = line.split("\t");
				// Only a fourth field equal to "001" raises the logged-in-elsewhere notification;
				// a line with fewer than four fields throws ArrayIndexOutOfBoundsException into
				// the catch below.
				if ("001".equals(splitLine[3])) {
					SequenceResponse sequence = new SequenceResponse(line);
					ResponseDispatcher.getInstance().notifyLoggedInElsewhere(sequence);
				}
			} catch (Exception e) {
				// malformed lines are ignored
			}
			break;

		case 4700:
			FlaggedTextReply passwordChangeReply = new FlaggedTextReply(line);
			ResponseDispatcher.getInstance().notifyPasswordChangeReply(passwordChangeReply);
			break;
		default:
			break;
		}
	}

	private synchronized void classifyLine() {
		classifyMessage(this.line);
	}

	/**
	 * Checks run in order and the first match wins, so a first field containing "A" gives 4002
	 * even when the type code in field 2 is also known to CodeChecks.
	 */
	private synchronized void classifyMessage(String theLine) {
		String[] splitLine = theLine.split("\t");
		int lineCount = splitLine.length;

		// A line of only tabs splits to an empty array, because split drops trailing empty
		// strings.
		if (lineCount <= 0) {
			return;
		}

		// With two fields or fewer, messageType keeps the -1 set by setBuffer.
		if (lineCount > 2) {
			String fromNative = splitLine[0];
			String token = splitLine[1];
			String messageTypeCode = splitLine[2].trim();

			if (fromNative.contains("A")) {
				messageType = 4002;
			} else if (splitLine[0] != null && splitLine[0].contains("MarketStatus")) {
				messageType = 4501;
			} else if (CodeChecks.isKnown(messageTypeCode)) {
				messageType = 4404;
			} else if (MiddlewareSender.getInstance().getPasswordChangeId() != null
					&& MiddlewareSender.getInstance().getPasswordChangeId().equals(token)) {
				messageType = 4700;
				MiddlewareSender.getInstance().clearPasswordChangeId();
			} else {
				try {
					// A null from the name lookup throws on shortValue, and the catch sets -1.
					messageType = MessageCodes.codesByName.get(messageTypeCode).shortValue();
				} catch (Exception e) {
					messageType = -1;
				}
			}
		}
	}
}
