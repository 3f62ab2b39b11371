package com.evverel.sts.chart.control.utilities;

/**
 * Holds two objects together, for example a cache key and its value.
 */
public class CPairHolder
{
	private Object first  = null;
	private Object second = null;

	//----------------------------------------------------------------------------------

	/**
	 * Creates a pair.
	 * @param first first object, may be null
	 * @param second second object, may be null
	 */
	public CPairHolder(Object first, Object second)
	{
		this.first  = first;
		this.second = second;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Get first object of pair.
	 * @return first object
	 */
	public Object getFirst()
	{
		return this.first;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Get second object of pair.
	 * @return second object
	 */
	public Object getSecond()
	{
		return this.second;
	}
}
