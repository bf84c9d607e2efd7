/*
 * Orders OrderReply objects so those whose getBuy() is false come before those whose getBuy() is
 * true, then sorts each of these groups by the time parsed from getExchange(), earliest first.
 * Each side's getExchange() string is trimmed and parsed with the shared
 * OrderStatus.compactTimestampFormat, whose pattern is yyyyMMddHHmmss. Both arguments are cast to
 * OrderReply, so passing any other type throws ClassCastException.
 */
package com.evvevik.cwsi.accountpage.comparator;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.trade.reply.OrderReply;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

/**
 * 
 * Sorts orders with the getBuy() flag unset first, then by order time in
 * ascending order
 * 
 * 
 */
public final class OrderDateComparator implements Comparator {
	@Override
	public final int compare(Object lhs, Object rhs)
	{
		OrderReply lhsOrder = (OrderReply) lhs;
		OrderReply rhsOrder = (OrderReply) rhs;

		boolean isLhsLimit = lhsOrder.getBuy();
		boolean isRhsLimit = rhsOrder.getBuy();

		// Only lhs true with rhs false reaches this return, so lhs sorts after rhs.
		if (isLhsLimit && (!(isRhsLimit)))
		{
			return 1; // lhs > rhs
		}

		else if (isLhsLimit && isRhsLimit)
		{
			Date lhsOrderDate = null;

			String lhsTimeStr = lhsOrder.getExchange().trim();

			try {
				lhsOrderDate = OrderStatus.compactTimestampFormat
						.parse(lhsTimeStr);
			} catch (ParseException e) {
				// A time that fails to parse counts as the epoch, 0 ms, so that order sorts ahead
				// of every order whose time parsed to a later instant in the same group.
				lhsOrderDate = new Date(0);
			}

			Date rhsOrderDate = null;

			String rhsTimeStr = rhsOrder.getExchange().trim();

			try {
				rhsOrderDate = OrderStatus.compactTimestampFormat
						.parse(rhsTimeStr);
			} catch (ParseException e) {
				rhsOrderDate = new Date(0);
			}

			// The long millisecond values are compared directly rather than subtracted, which
			// avoids an int overflow from their difference.
			if (lhsOrderDate.getTime() > rhsOrderDate.getTime()) {
				return 1; // lhs > rhs
			} else if (lhsOrderDate.getTime() < rhsOrderDate.getTime()) {
				return -1; // lhs < rhs
			} else {
				return 0; // lhs = rhs
			}

		}

		else if ((!(isLhsLimit)) && (!(isRhsLimit)))
		{
			Date lhsOrderDate = null;

			String lhsTimeStr = lhsOrder.getExchange().trim();

			try {
				lhsOrderDate = OrderStatus.compactTimestampFormat
						.parse(lhsTimeStr);
			} catch (ParseException e) {
				lhsOrderDate = new Date(0);
			}

			Date rhsOrderDate = null;

			String rhsTimeStr = rhsOrder.getExchange().trim();

			try {
				rhsOrderDate = OrderStatus.compactTimestampFormat
						.parse(rhsTimeStr);
			} catch (ParseException e) {
				rhsOrderDate = new Date(0);
			}

			if (lhsOrderDate.getTime() > rhsOrderDate.getTime()) {
				return 1; // lhs > rhs
			} else if (lhsOrderDate.getTime() < rhsOrderDate.getTime()) {
				return -1; // lhs < rhs
			} else {
				return 0; // lhs = rhs
			}

		}

		else if ((!(isLhsLimit)) && isRhsLimit)
		{
			// lhs false with rhs true puts lhs first.
			return -1; // lhs < rhs
		}

		else
		{
			Date lhsOrderDate = null;

			String lhsTimeStr = lhsOrder.getExchange().trim();

			try {
				lhsOrderDate = OrderStatus.compactTimestampFormat
						.parse(lhsTimeStr);
			} catch (ParseException e) {
				lhsOrderDate = new Date(0);
			}

			Date rhsOrderDate = null;

			String rhsTimeStr = rhsOrder.getExchange().trim();

			try {
				rhsOrderDate = OrderStatus.compactTimestampFormat
						.parse(rhsTimeStr);
			} catch (ParseException e) {
				rhsOrderDate = new Date(0);
			}

			if (lhsOrderDate.getTime() > rhsOrderDate.getTime()) {
				return 1; // lhs > rhs
			} else if (lhsOrderDate.getTime() < rhsOrderDate.getTime()) {
				return -1; // lhs < rhs
			} else {
				return 0; // lhs = rhs
			}
		}

	}
}
