package com.evvevik.trade.protocol;

import com.evvevik.dispatch.RequestIdGenerator;
import com.evvevik.feed.session.UserSession;

import java.util.ArrayList;

/**
 * Builder class used to construct a request to the trade server
 * 
 */
public abstract class TradeRequest {
	/**
	 * Numeric code to identify the type of request
	 */
	protected short code = -1;

	/**
	 * Session ID of this request
	 */
	protected String sessionId = "";

	/**
	 * Name identifying the type of request
	 */
	protected String name = "";

	/**
	 * List of parameters accompanying this request
	 */
	protected ArrayList<String> params = new ArrayList<String>();

	/**
	 * Flag indicating if requires authentication
	 */
	protected boolean authenticated = false;

	/**
	 * Message body to be sent to the trade server
	 */
	protected String body = "";

	/**
	 * Constructor for internal use
	 * 
	 * @param code
	 *            represents the code
	 * @param authenticated
	 *            indicates the authentication
	 */
	public TradeRequest(short code, boolean authenticated) {
		this.code = code;
		this.sessionId = RequestIdGenerator.getInstance().nextRequestId();

		this.authenticated = authenticated;

		String name = null;

		switch (code) {
		case 4002:
			name = "Login";
			break;
		case 4003:
			name = "Bye";
			break;
		case 4005:
			name = "Connect Start";
			break;
		case 4100:
			name = "AddNewIPORequest";
			break;
		case 4101:
			name = "UpdateIPORequest";
			break;
		case 4102:
			name = "GetIPOList";
			break;
		case 4103:
			name = "GetIPODetail";
			break;
		case 4104:
			name = "GetIPOApplyDetail";
			break;
		case 4105:
			name = "GetIPOApplicationDetail";
			break;
		case 4106:
			name = "GetIPOUpdateDetail";
			break;
		case 4107:
			name = "GetIPOFinancingDetail";
			break;
		case 4200:
			name = "ClientReq";
			break;
		case 4201:
			name = "MoneyReq";
			break;
		case 4202:
			name = "CurrReq";
			break;
		case 4205:
			name = "StockReq";
			break;
		case 4210:
			name = "SMovReq";
			break;
		case 4212:
			name = "Load OrderReq";
			break;
		case 4215:
			name = "GetTradeHistoryPage";
			break;
		case 4218:
			name = "Load DetailsReq";
			break;
		case 4220:
			name = "GetTradeHistory";
			break;
		case 4221:
			name = "NewCurrReq";
			break;
		case 4300:
			name = "Stock Request";
			break;
		case 4400:
			name = "Order Check Req";
			break;
		case 4401:
			name = "New";
			break;
		case 4402:
			name = "Modify";
			break;
		case 4403:
			name = "Cancel";
			break;
		case 4500:
			name = "ReqTradeDate";
			break;
		case 4700:
			name = "Chg LoginPwd";
			break;
		case 4701:
			name = "Chg Info";
			break;
		}

		this.name = name;
	}

	/**
	 * Getter for {@link#sessionId}
	 * 
	 * @return the id
	 */
	public final String getSessionId() {
		return sessionId;
	}

	/**
	 * Getter for {@link#body} as bytes
	 * 
	 * @return the message bytes
	 */
	public final byte[] getBytes() {
		return this.body.getBytes();
	}

	/**
	 * Appends parameters to {@link#body} in the form of:
	 * 
	 * "parameter\tparameter" ...etc., with no tab after the last one
	 */
	private synchronized void appendParams() {
		int paramCount = this.params.size();

		if (paramCount > 0) {
			for (int idx = 0; idx < paramCount; idx++) {
				this.body += this.params.get(idx);
				if (idx != (paramCount - 1)) {
					this.body += "\t";
				}
			}
		}
	}

	/**
	 * Encapsulates the format of the message to be sent to the trade server and
	 * stores it as {@link#body}
	 * 
	 * <br>
	 * <br>
	 * 
	 * The message is of : <br>
	 * <br>
	 * 
	 * "Trader Index(for authenticated request, add A)\t" +
	 * "Session Id\tRequest Name\tparameter\tparameter" ...etc. + "\r\n"
	 */
	protected final void buildMessage() {
		if (this.authenticated) {
			this.body += UserSession.getInstance().getUserIndex() + "A\t";
		} else {
			this.body += UserSession.getInstance().getUserIndex() + "\t";
		}

		this.body += this.sessionId + "\t" + this.name + "\t";

		appendParams();

		this.body += "\r\n";
	}

	@Override
	public String toString() {
		return this.body;
	}

	/**
	 * Formats a numeric stock code as "HK;H;number", dropping leading zeros
	 */
	protected static String formatCode(String code) throws Exception {
		String formattedCode = "";

		formattedCode += "HK;H;" + String.valueOf(Integer.valueOf(code));

		return formattedCode;
	}
}
