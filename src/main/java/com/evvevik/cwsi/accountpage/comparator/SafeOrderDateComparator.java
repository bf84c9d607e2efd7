package com.evvevik.cwsi.accountpage.comparator;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.trade.reply.OrderReply;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

/**
 * 
 * Sorts orders by order time in ascending order; orders whose time cannot be
 * parsed compare as equal
 * 
 * 
 */
public final class SafeOrderDateComparator implements Comparator {
	/**
	 * The arguments must be OrderReply instances; the cast happens here, outside the catch below.
	 */
	@Override
	public final int compare(Object lhs, Object rhs) {
		return compareOrderDatesSafely((OrderReply) lhs, (OrderReply) rhs);
	}

	private static int compareOrderDatesSafely(OrderReply lhsOrder,
			OrderReply rhsOrder) {
		// Stays 0 when the times are equal, when either time fails to parse, or when any exception
		// is thrown.
		int returnValue = 0;

		// Any runtime failure, such as getExchange() returning null, is absorbed here and the pair
		// compares as equal.
		try {

			Date lhsOrderDate = null;
			String lhsTimeStr = lhsOrder.getExchange().trim();

			try {
				lhsOrderDate = OrderStatus.compactTimestampFormat.parse(lhsTimeStr);
			} catch (ParseException e) {
				// Just can't parse the String as the time to Date.
			}

			Date rhsOrderDate = null;
			String rhsTimeStr = rhsOrder.getExchange().trim();

			try {
				rhsOrderDate = OrderStatus.compactTimestampFormat.parse(rhsTimeStr);
			} catch (ParseException e) {
			}

			// An unparsable time on either side leaves the result at 0.
			if (lhsOrderDate != null && rhsOrderDate != null) {
				if (lhsOrderDate.getTime() > rhsOrderDate.getTime()) {
					returnValue = 1; // lhs > rhs
				} else if (lhsOrderDate.getTime() < rhsOrderDate.getTime()) {
					returnValue = -1; // lhs < rhs
				}
			}
		} catch (Exception e) {
		}

		return returnValue;
	}
}
