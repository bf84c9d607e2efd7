/*
 * Sorts a two-order list with OrderDateComparator and checks that an order with an empty time
 * field comes first, for both Buy and Sell orders.
 */
package com.evvevik.cwsi.accountpage.comparator;

import static org.junit.Assert.assertSame;

import com.evvevik.trade.reply.OrderReply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The order lists' sort by side, then time, as the middleware's "Load Order" lines give them. */
public class OrderDateComparatorTest {
	private static OrderReply order(String side, String time) {
		// Only the time (seventh tab-separated field) and the side (ninth) vary; the other fields
		// are the same for every order built here.
		return new OrderReply("0\t1\tLoad Order\t\tO1\tCCB\t" + time + "\tHK;H;939\t" + side + "\t5.0\t1000");
	}

	@Test
	public void anOrderWithoutATimeSortsFirstOnEitherSide() {
		for (String side : new String[] { "Buy", "Sell" }) {
			OrderReply timed = order(side, "20261217093000");
			OrderReply untimed = order(side, "");
			List<OrderReply> orders = new ArrayList<OrderReply>(Arrays.asList(timed, untimed));
			Collections.sort(orders, new OrderDateComparator());
			// The side is the assertion message, so a failure names the pass that broke.
			assertSame(side, untimed, orders.get(0));
		}
	}
}
