/*
 * Holds one currency row as plain strings, stored and returned without parsing or checking.
 */
package com.evvevik.trade.model;

/**
 * One "~" row of the currency lists (4202, 4221). Columns 0 to 9 carry the amounts in the order
 * the account detail shows them; column 10, the key, is the currency.
 */
public final class AccountDetailData
{
	/**
	 * Every amount starts as "0", so a column that is never set still reads as zero rather than
	 * null.
	 */
	private String exchangeRate = "0";
	private String ledgerBalance = "0";
	private String cashBalance = "0";
	private String holdAmount = "0";
	private String unsettledAmount = "0";
	private String debitAmount = "0";
	private String accruedInterest = "0";
	private String limitAvailableFunds = "0";
	private String withdrawableAmount = "0";
	private String marginValue = "0";
	/**
	 * Has no default, so getKey and getCurrency both return null until setKey runs.
	 */
	private String key = null;

	/**
	 * Like every setter here, stores the string as given, with no trim or null check, so passing
	 * null replaces the "0" default with null.
	 */
	public final void setExchangeRate(String exchangeRate)
	{
		this.exchangeRate = exchangeRate;
	}

	public final void setLedgerBalance(String ledgerBalance)
	{
		this.ledgerBalance = ledgerBalance;
	}

	public final void setCashBalance(String cashBalance)
	{
		this.cashBalance = cashBalance;
	}

	public final void setHoldAmount(String holdAmount)
	{
		this.holdAmount = holdAmount;
	}

	public final void setUnsettledAmount(String unsettledAmount)
	{
		this.unsettledAmount = unsettledAmount;
	}

	public final void setDebitAmount(String debitAmount)
	{
		this.debitAmount = debitAmount;
	}

	public final void setAccruedInterest(String accruedInterest)
	{
		this.accruedInterest = accruedInterest;
	}

	public final void setLimitAvailableFunds(String limitAvailableFunds)
	{
		this.limitAvailableFunds = limitAvailableFunds;
	}

	public final void setWithdrawableAmount(String withdrawableAmount)
	{
		this.withdrawableAmount = withdrawableAmount;
	}

	public final void setMarginValue(String marginValue)
	{
		this.marginValue = marginValue;
	}

	public final void setKey(String key)
	{
		this.key = key;
	}

	public final String getKey()
	{
		return key;
	}

	/**
	 * Reads the same field as getKey, so the two getters always return the same value.
	 */
	public final String getCurrency()
	{
		return key;
	}

	public final String getExchangeRate()
	{
		return exchangeRate;
	}

	public final String getLedgerBalance()
	{
		return ledgerBalance;
	}

	public final String getCashBalance()
	{
		return cashBalance;
	}

	public final String getHoldAmount()
	{
		return holdAmount;
	}

	public final String getUnsettledAmount()
	{
		return unsettledAmount;
	}

	public final String getDebitAmount()
	{
		return debitAmount;
	}

	public final String getAccruedInterest()
	{
		return accruedInterest;
	}

	public final String getLimitAvailableFunds()
	{
		return limitAvailableFunds;
	}

	public final String getWithdrawableAmount()
	{
		return withdrawableAmount;
	}

	public final String getMarginValue()
	{
		return marginValue;
	}
}
