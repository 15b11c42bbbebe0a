package com.obdania.moblie.mydate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一些常用的工具方法
 */
public class ToolsUtil {
	/**
	 * Filled lazily on the first getMaxDay call. Keys are two-digit months, so a one-digit month
	 * other than "2" is not a key and yields null.
	 */
	private static Map<String, String> monthAndDayMap = new HashMap<String, String>(); 
	
	/**
	 * 根据当前月份获取该月的总天数
	 * @param month
	 * @return
	 */				    
	public static String getMaxDay(String month,boolean isRunYear){
		if(monthAndDayMap.size() == 0){
			monthAndDayMap.put("01", "31");
			monthAndDayMap.put("02", "28");
			monthAndDayMap.put("03", "31");
			monthAndDayMap.put("04", "30");
			monthAndDayMap.put("05", "31");
			monthAndDayMap.put("06", "30");
			monthAndDayMap.put("07", "31");
			monthAndDayMap.put("08", "31");
			monthAndDayMap.put("09", "30");
			monthAndDayMap.put("10", "31");
			monthAndDayMap.put("11", "30");
			monthAndDayMap.put("12", "31");
		}
		// February is answered before the table is consulted and accepts both "2" and "02", so
		// only the leap-year flag decides between 28 and 29.
		if("2".equals(month) || "02".equals(month)){
			return isRunYear ? "29" :"28";
		}else{
			return monthAndDayMap.get(month);
		}
	}
	
	/* *
	 * 在手机当前日期基础上计算前后一天,用来计算哪一天有效
	 *        (正数代表 validateTime 天,负数代表validateTime天以前)
	 * @param validateTime
	 * @return
	 */
	public static String getYyyyMmDd(String day,int validateTime){
		// endDay is the day-of-month at the end of the window, validateTime days from today. The
		// requestedDay must fall between today and that end.
		Calendar curr = Calendar.getInstance();
		curr.set(Calendar.DATE, curr.get(Calendar.DATE) + validateTime);
		Date date = curr.getTime();
		SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
		
		// 当前年份, 月份, 天
		SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
		int endDay = Integer.parseInt(dayFormat.format(date));
		Date  now = new Date();
		int currentDay = Integer.parseInt(dayFormat.format(now));
		// "MM" gives a two-digit month, which matches the table keys in getMaxDay.
		String month = monthFormat.format(now);
		int year = Integer.parseInt(yearFormat.format(now));
		int requestedDay = Integer.parseInt(day);
		boolean leapYear = ToolsUtil.isRunYear(year);
		int daysAhead = 0;
		// The window stays in this month. For example, today 10 with validateTime 5 gives endDay 15,
		// and requestedDay 12 gives daysAhead 2.
		// validateTime 0 is a window of today alone, not one that wraps.
		if(endDay > currentDay || validateTime == 0){
			if(currentDay <= requestedDay && requestedDay <= endDay){
				daysAhead = requestedDay - currentDay;
			}else{
				return "-1";
			}
		}else{
			// The window wraps into the next month. requestedDay at or after today counts within this
			// month, and a small requestedDay up to endDay counts into the next month. For example, today 29
			// of a 30-day month with endDay 3 and requestedDay 2 gives 30 - 29 + 2 = 3. Anything else
			// returns "-1".
			int maxDay =  Integer.parseInt(ToolsUtil.getMaxDay(month, leapYear));
			if(currentDay <= requestedDay && requestedDay <= maxDay){
				daysAhead = requestedDay - currentDay;
			}else if(requestedDay > 0 && requestedDay <= endDay){
				daysAhead = maxDay - currentDay + requestedDay;
			}else{
				return "-1";
			}
		}
		Calendar resultDay = Calendar.getInstance();
		resultDay.set(Calendar.DATE, resultDay.get(Calendar.DATE) + daysAhead);
		Date resultDate = resultDay.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(resultDate);
	}
	
	
	public static String getYyyyMmDdHhMm(String yyyyMmDd, String hour, String minute ){
		return yyyyMmDd + " " + hour + ":" + minute;
	}

	/**
	 * * String转Date * @param str * @return
	 */
	public static Date StrToDate(String str) {
		// Returns null when str does not match "yyyy-MM-dd HH:mm". The parse error is only
		// printed.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = null;
		try {
			date = format.parse(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	
	
	/**
	 *  是否是闰年 
	 *  闰年的计算方法是满足下列两个条件中的任何一个： 1. 年数可以被4整除并且不可以被100整除 2. 年数可以被400整除
	 */
    public static boolean isRunYear(int year){
    	//判断是否为运行年
		if( (year % 4 == 0 && year % 100 != 0 ) || (year % 400 == 0)){
			return true;
		}
		return false;
	}
	
	
	/* *	 * DateFormat 可以定义日期的显示格式	 * @param date	 * @return	 */
	public static String getDateString(String date) {
		// Null, empty or unparsable input returns null. Otherwise the string is parsed and
		// formatted back with the same pattern.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String s = null;
		if (date != null && !"".equals(date)) {
			Date d = null;
			try {
				d = df.parse(date);
				s = df.format(d);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (d != null) {
				System.out.println(d.toString());
			}
		}
		return s;
	}
	
	
	/**
	 * 获取现在的日期
	 * @param validateTime
	 * @return
	 */
	public static String getMmDdArr(int validateTime){
		// Returns validateTime dates starting today, joined with "#". For example, 3 gives today,
		// tomorrow and the day after. With validateTime 1 or less the loop does not run and only
		// today is returned.
		Calendar curr =Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		StringBuffer sb = new StringBuffer();
		curr.set(Calendar.DATE, curr.get(Calendar.DATE));
		Date date = curr.getTime();
		sb.append( sdf.format(date)+"#");
		for(int i=0; i<validateTime - 1; i++){
			curr.set(Calendar.DATE, curr.get(Calendar.DATE) + 1);
			date = curr.getTime();
			sb.append(sdf.format(date)+"#");
		}
		// Drops the trailing "#".
		return sb.substring(0, sb.length() - 1 );
	}
	
	
	/**
	 * 获取现在的日期
	 * @param validateTime
	 * @return
	 */
	public static String getYyyyMmDdArr(int validateTime){
		Calendar curr =Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		StringBuffer sb = new StringBuffer();
		curr.set(Calendar.DATE, curr.get(Calendar.DATE));
		Date date = curr.getTime();
		sb.append( sdf.format(date)+"#");
		for(int i=0; i<validateTime - 1; i++){
			curr.set(Calendar.DATE, curr.get(Calendar.DATE) + 1);
			date = curr.getTime();
			sb.append(sdf.format(date)+"#");
		}
		return sb.substring(0, sb.length() - 1 );
	}
	
	
	/**
	 * 获取现在的日期
	 * @param timeType
	 * @return
	 */
	public static String getNowHourOrMinute(String timeType){
		Calendar curr = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(timeType);
		Date date = curr.getTime();
		return sdf.format(date);
	}
	
	
	
	/**
	 * 验证是否是数字
	 * @param str
	 * @return
	 */
	public static boolean isNumber(String str){
		// Because of "*", an empty or all-blank string counts as a number. A null str throws on
		// trim.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher match = pattern.matcher(str.trim());
		return match.matches();
	}
	
	
	
	
	/**
	 * 验证金额
	 * @param str
	 * @return
	 */
	public static boolean isMoney(String str){
		// Allows no leading zeros except a lone 0, and at most two decimals. "5." passes and
		// "0.0.1" fails.
		Pattern pattern = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");
		Matcher match = pattern.matcher(str);
		return match.matches();
	}
	
	//将阿拉伯数字转换成2的次指数
	public String  splitPowersOfTwo(int i ){
		// Splits an even positive i into its powers of two as binary strings, joined by "_". For
		// example, 12 (1100) gives "1000_100". Odd or non-positive values return null.
		if(i > 0 && i % 2 == 0){
			String s =  Integer.toBinaryString(i);
			StringBuffer bits = new StringBuffer();
			bits.append(s);
			int len = bits.length();
			StringBuffer temp = new StringBuffer();
			temp.append("");
			StringBuffer ret = new StringBuffer();
			ret.append("");
			for(int k = 0 ; k < len ; k++){
				if("1".equals(bits.substring(0, 1))){
					temp.delete(0, temp.length());
					temp.append("1");
					for(int j=0 ; j< bits.length() -1 ; j++){
						temp.append("0");
					}
					ret.append("_"+temp.toString());
				}
				bits.delete(0, 1);
			}
			return ret.delete(0, 1).toString();
		}else{
			return null;
		}
	}
	
	
	/**
	 * 当前日期加上指定天数后的日期
	 * @param orderPayMoneyTim
	 * @return
	 */
	public static String getOrderPayMoneyDay(int orderPayMoneyTim ){
		Calendar curr = Calendar.getInstance();
		// Calendar is lenient, so a negative or large offset rolls over into other months and
		// years.
		curr.set(Calendar.DATE, curr.get(Calendar.DATE) + orderPayMoneyTim);
		Date date = curr.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}
	 
	public static void main(String[] args) {
		System.out.println(getMmDdArr(10));
		System.out.println(getNowHourOrMinute("HH") + ":" + getNowHourOrMinute("mm"));
		System.out.println(isMoney("0.0.1"));
		System.out.println(getOrderPayMoneyDay(-3));
		System.out.println(getOrderPayMoneyDay(3));
	}
	
}
