/*
 * Builds the string keys used for cached client video lists, detail data, index lists and top ids
 * by joining fixed prefixes with the request values. It also maps numeric order and period codes
 * onto entries of the Constants tables. Equal arguments always produce the same key, and a change
 * to any prefix or part order produces keys that no longer match entries already stored under the
 * old form.
 */
package com.eltevel.programs.client;

import com.eltevel.programs.common.Constants;
import com.eltevel.util.encry.Base64Coder;

import java.io.UnsupportedEncodingException;

public class ClientUtils {
	
	public static final int FINDVIDEOSMAXROWS = 50;
	
	/**
	 * Code 8 maps to Constants.ZT and codes 1 to 4 map to ORDERS indexes 0 to 3, so 3 gives
	 * ORDERS[2]. Any other value, including 0 and negatives, falls back to ORDERS[0].
	 */
	public String getValidOrderBy(int orderBy){
		if(orderBy == 8){
			return Constants.ZT;
		}else if(1<=orderBy && orderBy <=4){
			return Constants.ORDERS[orderBy-1];
		}else{
			return Constants.ORDERS[0];
		}
	}
	
	public String getValidPeriod(int period){
		if(1<=period && period <=4){
			// Period 1 to 4 maps to PERIODS[0..3]; any value outside that range gets PERIODS[3],
			// the same result as period 4.
			return Constants.PERIODS[period-1];
		}else{
			return Constants.PERIODS[3];
		}
	}
	
	public final static String findVideo4ClientKey(int channelId,String orderBy,String period,int rows){
		StringBuilder memKey = new StringBuilder();
		memKey.append("_findVideos4client_");
		memKey.append("_channelId=").append(channelId);
		memKey.append("_orderBy=").append(orderBy);
		memKey.append("_period=").append(period);
		memKey.append("_rows").append(rows);
		return memKey.toString();
	}

	public static String makeItemDetailDataCacheKey(int channelId) {
		return "__keyDetailDataCacheKey_channelId_"+channelId;
	}
	/**
	 * The channel id goes through channelIdChange first, so channel 30 gives
	 * "__keyDetailDataCacheKey_itemsOnly_channelId_3000".
	 */
	public static String makeItemDetailData4电影_电视剧_动漫CacheKey(int channelId) {
		return "__keyDetailDataCacheKey_itemsOnly_channelId_"+channelIdChange(channelId);
	}
	
	public static int channelIdChange(int channelId) {
		return channelId*100;
	}
	
	public static String makeLocalCacheKey4Index(int channelId,String type, int rows) {
		return "LocalCacheKey4Index_channelid_"+channelId+"_type_"+Base64Coder.encodeString(type)+"_rows_"+rows;
	}

	/**
	 * 冲洗cache的key生成规则:
	 * 'makeLocalCacheKey_channelid_' + channelid + '_period_' + period + '_orderBy_' + orderBy + '_rows_' + rows;
	 */
	public static String makeLocalCacheKey(int channelId,int period,int orderBy,int rows) {
		return "makeLocalCacheKey_channelid_"+channelId+"_period_"+period+"_orderBy_"+orderBy+"_rows_"+rows;
	}
	
	public static String makeTopIdCacheKey(int channelId) {
		return "_makeTopIdCacheKey_channelId_"+channelId;
	}
	
	public static void main(String[] args) throws UnsupportedEncodingException {
		System.out.println(makeLocalCacheKey4Index(1, "测试", 50));
	}
}
