/*
 * Holds one static name-to-code table, filled by the static initialiser the first time the class
 * is used, for looking up a message's short type code by its text name. Names are exact keys,
 * spaces and case included: "Load Order" gives 4212 and "LoadOrder" gives null, so callers must
 * null-check before unboxing. The table works one way only; several names share a code, so it
 * can't be turned around into code-to-name.
 */
package com.evvevik.codes;

import java.util.HashMap;

public final class MessageCodes
{
// Variables
	
	public static final HashMap<String, Short> codesByName = new HashMap<String, Short>();
	
// Static initializer

	static
	{
		// Short.valueOf caches only -128 to 127, so every value here is a separate Short object;
		// compare codes with equals or shortValue, not ==.
		codesByName.put("AddNewIPORequest", java.lang.Short.valueOf((short) 4100));
		codesByName.put("MarketStatus", java.lang.Short.valueOf((short) 4501));
		codesByName.put("ClearCashMovement", java.lang.Short.valueOf((short) 4207));
		codesByName.put("ReloadCashMovement", java.lang.Short.valueOf((short) 4208));
		codesByName.put("Money", java.lang.Short.valueOf((short) 4201));
		codesByName.put("NewCurr", java.lang.Short.valueOf((short) 4221));
		codesByName.put("Client", java.lang.Short.valueOf((short) 4200));
		
		codesByName.put("GetIPOApplicationDetail", java.lang.Short.valueOf((short) 4105));
		codesByName.put("GetIPOApplyDetail", java.lang.Short.valueOf((short) 4104));
		codesByName.put("GetIPODetail", java.lang.Short.valueOf((short) 4103));
		codesByName.put("GetIPOFinancingDetail", java.lang.Short.valueOf((short) 4107));
		codesByName.put("GetIPOList", java.lang.Short.valueOf((short) 4102));
		codesByName.put("GetIPOUpdateDetail", java.lang.Short.valueOf((short) 4106));
		codesByName.put("UpdateIPORequest", java.lang.Short.valueOf((short) 4101));
		
		codesByName.put("Heart", java.lang.Short.valueOf((short) 4502));
		
		// Load sequences use three consecutive codes for start, item and end: 4214 to 4216 here,
		// 4211 to 4213 for orders, 4217 to 4219 for details and 4204 to 4206 for stock.
		codesByName.put("Load Ctrade Start", java.lang.Short.valueOf((short) 4214));
		codesByName.put("Load CTrade", java.lang.Short.valueOf((short) 4215));
		codesByName.put("Load Ctrade End", java.lang.Short.valueOf((short) 4216));
		
		codesByName.put("Curr", java.lang.Short.valueOf((short) 4202));
		
		codesByName.put("Order Check", java.lang.Short.valueOf((short) 4400));
		codesByName.put("Load Order Start", java.lang.Short.valueOf((short) 4211));
		codesByName.put("Load Order", java.lang.Short.valueOf((short) 4212));
		codesByName.put("Load Order End", java.lang.Short.valueOf((short) 4213));
		
		codesByName.put("Stock Info", java.lang.Short.valueOf((short) 4300));
		
		codesByName.put("Load Details Start", java.lang.Short.valueOf((short) 4217));
		codesByName.put("Load Details", java.lang.Short.valueOf((short) 4218));
		codesByName.put("Load Details End", java.lang.Short.valueOf((short) 4219));
		
		codesByName.put("ClearSecurityMovement", java.lang.Short.valueOf((short) 4209));
		codesByName.put("ReloadSecurityMovement", java.lang.Short.valueOf((short) 4210));
		codesByName.put("Clear Stock", java.lang.Short.valueOf((short) 4203));
		codesByName.put("Stock Start", java.lang.Short.valueOf((short) 4204));
		codesByName.put("Stock", java.lang.Short.valueOf((short) 4205));
		codesByName.put("Stock End", java.lang.Short.valueOf((short) 4206));
		
		codesByName.put("Sys Msg", java.lang.Short.valueOf((short) 4600));
		
		codesByName.put("TradeDate", java.lang.Short.valueOf((short) 4500));
		
		codesByName.put("Chg LoginPwd", java.lang.Short.valueOf((short) 4700));
		
		codesByName.put("Connect OK", java.lang.Short.valueOf((short) 4005));
		
		// All fourteen order-state names below map to 4404, so the code alone does not tell which
		// of these names was looked up; the keys differ, so none overwrites another.
		codesByName.put("Approval Rejected", java.lang.Short.valueOf((short) 4404));
		codesByName.put("Approval Required", java.lang.Short.valueOf((short) 4404));
		codesByName.put("Approving", java.lang.Short.valueOf((short) 4404));
		codesByName.put("Cancel", java.lang.Short.valueOf((short) 4404));
		codesByName.put("Filled", java.lang.Short.valueOf((short) 4404));
		codesByName.put("Host Reg", java.lang.Short.valueOf((short) 4404));
		codesByName.put("In Market", java.lang.Short.valueOf((short) 4404));
		codesByName.put("Market Close Cancel", java.lang.Short.valueOf((short) 4404));
		codesByName.put("Override Fail", java.lang.Short.valueOf((short) 4404));
		codesByName.put("Override Success", java.lang.Short.valueOf((short) 4404));
		codesByName.put("Overriding", java.lang.Short.valueOf((short) 4404));
		codesByName.put("Partially Filled", java.lang.Short.valueOf((short) 4404));
		codesByName.put("Reject New", java.lang.Short.valueOf((short) 4404));
		codesByName.put("Waiting", java.lang.Short.valueOf((short) 4404));
	}
	

}
