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

/**
 * Single shared sender. Every request goes through transmit, so nothing is written unless
 * ConnectionManager reports a connection.
 */
public final class MiddlewareSender {
	private static MiddlewareSender instance = null;
	private String sessionId = null;

	/**
	 * Created on the first call and reused after that.
	 */
	public static MiddlewareSender getInstance() {
		if (instance == null) {
			instance = new MiddlewareSender();
		}

		return instance;
	}

	public final void sendLogin(String username, String password) {
		// Runs before the device id is read, so the login is built only after UserSession has been
		// disconnected.
		UserSession.getInstance().disconnect();
		
		String id = UserSession.getInstance().getDeviceId();
		
		LoginRequest request = new LoginRequest(id, username, password, "1");
		transmit(request);
	}

	public final void sendStatusQuery() {
		transmit(new LogoutRequest());		
	}

	public final void sendSessionCheck() {
		transmit(new NewCurrencyRequest());
	}

	public final void sendKeepAlive() {
		transmit(new StockRequest());
	}

	public final void sendSubscribe(String user, String tcode) {
		transmit(new LoadOrderRequest(user, tcode));
	}

	/**
	 * Quantity is sent as decimal text, so 500 becomes "500". A new order passes null for stcode
	 * and always passes false for the extended flag.
	 */
	public final void sendNewOrder(boolean bid, String tcode, int quantity, String rmess, String price) throws Exception {
		try {
			transmit(new OrderCheckRequest("New", null, String.valueOf(quantity), bid, rmess, price, tcode, false));
		} 
		catch (Exception e) { 
			throw e; 
		}
	}

	public final void sendModifyOrder(String stcode, boolean bid, String tcode, int quantity, String rmess, String err_info, boolean extended) throws Exception {
		try {
			// Here err_info fills the argument slot where sendNewOrder passes price. The extended
			// flag is passed through only for a modify.
			transmit(new OrderCheckRequest("Modify", stcode, String.valueOf(quantity), bid, rmess, err_info, tcode, extended));
		}
		catch (Exception e) { 
			throw e;
		}
	}

	public final void sendCancelOrder(String stcode, boolean bid, String tcode, int quantity, String rmess, String err_info) throws Exception {
		try {
			transmit(new OrderCheckRequest("Cancel", stcode, String.valueOf(quantity), bid, rmess, err_info, tcode, false));
		}
		catch (Exception e) {
			throw e; 
		}
	}

	public final void sendAccountQuery(boolean bid, int quantity, String rmess, String username, String err_info) throws Exception {
		try {
			// All three request builders in this group take "mobile" as their last argument.
			transmit(new NewOrderRequest(String.valueOf(quantity), bid, rmess, username, err_info, "mobile"));
		}
		catch (Exception e) {
			throw e;
		}
	}

	public final void sendOrderQuery(String stcode, boolean bid, int quantity, String rmess, String username, String err_info, boolean extended) throws Exception {
		try {
			transmit(new ModifyOrderRequest(stcode, String.valueOf(quantity), bid, rmess, username, extended, err_info, "mobile"));
		}
		catch (Exception e) { 
			throw e; 
		}
	}

	public final void sendTradeQuery(String stcode, boolean bid, int quantity, String rmess, String username, String err_info) throws Exception {
		try {
			transmit(new CancelOrderRequest(stcode, String.valueOf(quantity), bid, rmess, username, err_info, "mobile"));
		}
		catch (Exception e) { 
			throw e; 
		}
	}

	public final void sendDataRequest() {
		transmit(new ConnectStartRequest());
	}

	public final void sendLogout() {
		transmit(new TradeDateRequest());
	}
	
	public final void sendRequest(String timestamp) throws Exception{
		transmit(new TradeHistoryRequest(timestamp));
	}
	
	public final void sendRequestWithCode(String timestamp, int code) throws Exception{
		transmit(new TradeHistoryRequest(timestamp, code));
	}
	
	public final void sendCommand(int code, String token) {
		transmit(new TradeHistoryPageRequest(code, token));
	}
	
	public final void sendBatch() {
		transmit(new MoneyRequest());
	}

	/**
	 * Only forgets the stored id; nothing is sent.
	 */
	public final void clearSession() {
		sessionId = null;
	}
	
	public final String getSessionId() {
		return sessionId;
	}
	
	public final void requestSession(String username, String err_info) {
		try {
			ChangePasswordRequest request = new ChangePasswordRequest(username, err_info);
			// The id is stored before transmit, so it is kept even when offline and nothing goes
			// out. If the request constructor throws, the previous id stays.
			sessionId = request.getSessionId();
			transmit(request);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Encrypts the request payload and writes it to the middleware on a background thread.
	private void transmit(TradeRequest request) {
		// When offline, the request is logged and dropped; callers get no error.
		if (ConnectionManager.getInstance().isOnline()) {
			byte[] bytes = null;
			String text = null;
			
			try {
				// The payload is decoded and re-encoded as UTF-8. UTF-8 is a required Java
				// charset, so the default-charset fallbacks are not reached in practice.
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
			
			// Each request gets its own writer thread, so two sends made back to back may reach
			// the stream in either order.
			MessageSender sender = new MessageSender(ConnectionManager.getInstance().getOutputStream(), bytes);
			new Thread(sender).start();
		} 
		else {
			Log.e(getClass().getName(), "Connection to Middleware is not yet established.");
		}
	}
}
