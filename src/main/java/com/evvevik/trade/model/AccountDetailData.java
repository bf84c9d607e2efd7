package com.evvevik.trade.model;

/**
 * One "~" row of the currency lists (4202, 4221). Columns 0 to 9 carry the amounts in the order
 * the account detail shows them; column 10, the key, is the currency.
 */
public final class AccountDetailData
{
	private String group = "0";
	private String groupName = "0";
	private String category = "0";
	private String name = "0";
	private String type = "0";
	private String remark = "0";
	private String code = "0";
	private String status = "0";
	private String value = "0";
	private String detail = "0";
	private String key = null;

	public final void setGroup(String group)
	{
		this.group = group;
	}

	public final void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public final void setCategory(String category)
	{
		this.category = category;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final void setType(String type)
	{
		this.type = type;
	}

	public final void setRemark(String remark)
	{
		this.remark = remark;
	}

	public final void setCode(String code)
	{
		this.code = code;
	}

	public final void setStatus(String status)
	{
		this.status = status;
	}

	public final void setValue(String value)
	{
		this.value = value;
	}

	public final void setDetail(String detail)
	{
		this.detail = detail;
	}

	public final void setKey(String key)
	{
		this.key = key;
	}

	public final String getKey()
	{
		return key;
	}

	public final String getCurrency()
	{
		return key;
	}

	public final String getExchangeRate()
	{
		return group;
	}

	public final String getLedgerBalance()
	{
		return groupName;
	}

	public final String getCashBalance()
	{
		return category;
	}

	public final String getHoldAmount()
	{
		return name;
	}

	public final String getUnsettledAmount()
	{
		return type;
	}

	public final String getDebitAmount()
	{
		return remark;
	}

	public final String getAccruedInterest()
	{
		return code;
	}

	public final String getLimitAvailableFunds()
	{
		return status;
	}

	public final String getWithdrawableAmount()
	{
		return value;
	}

	public final String getMarginValue()
	{
		return detail;
	}
}
