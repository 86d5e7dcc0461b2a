/*
 * Returns top-item id lists and per-tab item lists for a channel, each served through a
 * DaemonCache whose load callback does the actual fetch. A fetch first reads the channel's JSON
 * from the "top" memcached client, asks getVideoTop4Client.action over HTTP when memcached has
 * nothing, then parses the JSON into an ordered map of named item groups. The constructor reads
 * the server address, creates the shared HTTP client and then builds both caches. setApp must be
 * called before any fetch that reaches HTTP, because httpGet refuses a blank app. Every failure is
 * logged and turned into an empty list.
 */
package com.eltevel.programs.client;

import com.whalin.MemCached.MemCachedClient;
import com.eltevel.programs.model.top.TopItem;
import com.eltevel.utils.cache.DaemonCache;
import com.eltevel.utils.cache.DaemonCacheDataCallBack;
import com.eltevel.utils.client.BaseClient;
import com.eltevel.utils.client.HTTPLongClient;
import com.eltevel.utils.statistics.StatisticsPercent;
import com.eltevel.utils.statistics.StatisticsTimeMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

@Deprecated
public class OldTopServiceClient extends BaseClient {

	private final static Logger logger = Logger.getLogger(OldTopServiceClient.class);
	
	/**
	 * 编码
	 */
	private static final String DEFAULT_ENCODING="GBK";
	
	/**
	 * httpClient请求
	 */
	private static HTTPLongClient httpClient = null;
	
	/**
	 * 接口地址, 配置为 /invoke/getVideoList4Client.action
	 */
	private String serverURL;
	/**
	 * Both fetch paths below request this endpoint; serverURL only has its getter and setter here.
	 */
	private String serverURL2;

	/**
	 * 应用名称
	 */
	private String app;
	
	/**
	 * jackson转换
	 */
	private final static ObjectMapper mapper = new ObjectMapper();
	
	/**
	 * 客户端初始化
	 */
	public OldTopServiceClient(String confURL) {
		super(confURL);
		this.serverURL = getPropValue("server") + "invoke/getVideoList4Client.action";
		this.serverURL2 = getPropValue("server") + "invoke/getVideoTop4Client.action";
		// httpClient is static, so each new instance replaces the HTTP client that every instance
		// uses.
		httpClient = HTTPLongClient.newInstance(5000);
		logger.info("TopServiceClient check......................................ok!");
		init();
		
	}
	
	/**
	 * 监控计数器
	 */
	private static StatisticsTimeMonitor stm1 = new StatisticsTimeMonitor("TopServiceClient.getItemIdList");
	/**
	 * Each fetch records whether memcached returned data, giving a hit rate for getTopItemIds.
	 */
	private static StatisticsPercent 命中率统计getTopItemIds = new StatisticsPercent("TopServiceClient.getTopItemIds");
	
	/**
	 * Both caches are keyed by the inner parameter classes, whose equals and hashCode cover every
	 * field, so identical requests share one entry.
	 */
	private DaemonCache<TopItemIdsParam,List<Integer>> topItemCache = null; 
	private DaemonCache<TopItemIds4IndexParam,List<TopItem>> topItem4IndexCache = null;
	private void init(){
		try{
			logger.info("TopServiceClient init start.....................................");
			// The same 60L is used for all three settings of both caches.
			long expire = 60L;
			long timeout = 60L;
			long storeExpire = 60L;
			// The cache calls this callback to load a key it lacks, and the callback passes the
			// key's fields to the private fetch method.
			topItemCache = new DaemonCache<TopItemIdsParam,List<Integer>>(expire,timeout,storeExpire,new DaemonCacheDataCallBack<TopItemIdsParam,List<Integer>>(){
				@Override
				public List<Integer> getDataByKey(TopItemIdsParam key) {
					return OldTopServiceClient.this.getTopItemIds4Cache(key.getChannelId(),key.getPeriod(),key.getOrderBy(),key.getRows());
				}
			});
			topItemCache.setLocalCacheSize(50000L);
			
			topItem4IndexCache = new DaemonCache<TopItemIds4IndexParam,List<TopItem>>(expire,timeout,storeExpire,new DaemonCacheDataCallBack<TopItemIds4IndexParam,List<TopItem>>(){
				@Override
				public List<TopItem> getDataByKey(TopItemIds4IndexParam key) {
					return OldTopServiceClient.this.getTopItemIds4Index4Cache(key.getChannelId(),key.getType(),key.getRows());
				}
			});
			topItem4IndexCache.setLocalCacheSize(50000L);
			logger.info("TopServiceClient init end.....................................");
		}catch(Exception e){
			// A failure here is only logged, so a cache that was not yet built stays null.
			logger.error(e.getMessage(),e);
		}
	}
	
	
	/**
	 * 根据导航项目 Id 获取对应的视频保存标识列表 
	 * @param channelId 导航项目 Id
	 * @param period 冲洗标识: 1人气最旺  2收藏最多  3打分最高  4评论最狠
	 * @param orderBy 时间范围: 1所有  2月  3周  4最新  8总体统计
	 * @param rows 返回的条数,最大为 50
	 */
	@Deprecated
	public List<Integer> getTopItemIds(int channelId, int period, int orderBy, int rows){
		TopItemIdsParam key = new TopItemIdsParam(channelId, period, orderBy, rows);
		return topItemCache.get(key);
	}
	
	@Deprecated
	private List<Integer> getTopItemIds4Cache(int channelId, int period, int orderBy, int rows){
		long startTime = System.currentTimeMillis();
		try{
			// safeCheck always returns true, and its result is not used.
			this.safeCheck();
			
			List<Integer> itemIds = new ArrayList<Integer>();
			
			// A non-positive rows value returns the empty list before any memcached or HTTP
			// access.
			if(rows<=0) return itemIds;
			
			if(rows>ClientUtils.FINDVIDEOSMAXROWS) rows = ClientUtils.FINDVIDEOSMAXROWS;

			// Rows are capped at 50 and then raised by one because count starts at 1. For example,
			// rows 3 becomes 4, and the loop adds items while count is 1, 2 and 3, which gives
			// three ids.
			rows = rows + 1;
			
			String key = ClientUtils.makeItemDetailDataCacheKey(channelId);
			//30：电影    22：电视剧    9：动漫
			if (channelId == 30 || channelId == 22 || channelId == 9) {
				key = ClientUtils.makeItemDetailData4电影_电视剧_动漫CacheKey(channelId);
			}
			String json = (String)this.getMemCachedClient().get(key);
			
			命中率统计getTopItemIds.increment(json!=null);
			
			if(json == null) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("channel", channelId);
				map.put("isIndex", 0);
				map.put("clientVersion", Version.version);
				// On a memcached miss the server is asked with isIndex 0. A blank app makes
				// httpGet throw, and the catch below returns an empty list.
				json = httpGet(serverURL2, map);
			}
			
			Map<String, List<TopItem>> wmap =
					mapper.readValue(json, new TypeReference<LinkedHashMap<String,List<TopItem>>>(){});
			int count = 1;
			for(Map.Entry<String, List<TopItem>> smap : wmap.entrySet()) {
				List<TopItem> nowList = smap.getValue();
				for(TopItem topItem : nowList) {
					// The break leaves only the inner loop, so every later group stops at its
					// first item once the limit is reached.
					if(count>=rows) break;
					itemIds.add(topItem.getItemId());
					count++;
				}
			}
			
			stm1.exeNormal(System.currentTimeMillis()-startTime);
			
			return itemIds;
			
		}catch(Exception e){
			logger.error(e.getMessage(),e);
			// Elapsed time is recorded on the failure path as well, so the monitor counts every
			// call.
			stm1.exeNormal(System.currentTimeMillis()-startTime);
			return new ArrayList<Integer>();
		}
	}

	
	/**
	 *  根据导航项目 Id 获取对应的视频保存标识列表 
	 * @param channelId 导航项目 Id
	 * @param type 类型
	 * @param rows 返回的条数,最大为 50
	 */
	@Deprecated
	public List<TopItem> getTopItemIds4Index(int channelId,String type, int rows){
		TopItemIds4IndexParam key = new TopItemIds4IndexParam(channelId, type, rows);
		return topItem4IndexCache.get(key);
	}
	
	/**
	 * 监控计数器
	 */
	private static StatisticsTimeMonitor stm2 = new StatisticsTimeMonitor("TopServiceClient.getTopItemIds4Index");
	private static StatisticsPercent 命中率统计getTopItemIds4Index = new StatisticsPercent("TopServiceClient.getTopItemIds4Index");
	@Deprecated
	private List<TopItem> getTopItemIds4Index4Cache(int channelId,String type, int rows){
		long startTime = System.currentTimeMillis();
		try {
			this.safeCheck();
			// The exception is caught below, so a non-positive rows value ends in an error log and
			// an empty list rather than a throw to the caller.
			if(rows<=0) throw new Exception("rows <= 0");
			if(rows>ClientUtils.FINDVIDEOSMAXROWS) rows = ClientUtils.FINDVIDEOSMAXROWS;
			rows = rows + 1;
			
			// This path reads the plain detail key for every channel, with no special case for
			// channels 30, 22 and 9.
			String key = ClientUtils.makeItemDetailDataCacheKey(channelId);
			String json = (String)this.getMemCachedClient().get(key);
			
			命中率统计getTopItemIds4Index.increment(json!=null);
			
			if(json == null) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("channel", channelId);
				// isIndex 1 marks this request as the index variant, unlike the 0 sent by
				// getTopItemIds4Cache.
				map.put("isIndex", 1);
				map.put("clientVersion", Version.version);
				json = httpGet(serverURL2, map);
			}
			
			Map<String, List<TopItem>> wmap = mapper.readValue(json, new TypeReference<LinkedHashMap<String,List<TopItem>>>(){});
			// type must match a key of the parsed map exactly; a missing or empty group throws and
			// yields an empty list.
			List<TopItem> items = wmap.get(type);
			if(items == null || items.size()<=0) throw new Exception("items == null || items.size()<=0");
			// rows was raised by one above, so with rows 3 and ten items endIndex is 4, and with
			// two items it is 2.
			int endIndex = items.size() < rows ? items.size() : rows;
			
			stm2.exeNormal(System.currentTimeMillis()-startTime);
			
			// subList returns a view that is backed by the parsed list.
			return items.subList(0, endIndex);
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			
			stm2.exeNormal(System.currentTimeMillis()-startTime);
			return new ArrayList<TopItem>();
		}
	}
	
	
	/**
	 * 提交请求
	 * @param server_url 访问的url
	 * @param params 请求参数
	 */
	private String httpGet(String server_url, Map<String, Object> params){
		if(StringUtils.isBlank(this.app))
			throw new IllegalArgumentException("app参数不可为空");
		StringBuilder buf = new StringBuilder();
		for(Map.Entry<String, Object> entry : params.entrySet())
			buf.append("&"+entry.getKey()+"="+entry.getValue());
		String url =  server_url +"?app="+this.app+buf.toString();
		logger.info(url);
		// The response body is read as GBK text.
		return httpClient.geturlcontent(url, true, DEFAULT_ENCODING);
	}
	
	private MemCachedClient getMemCachedClient() {
		return this.getMemCacheClient("top");
	}
	
	/**
	 * 作废
	 * 安全检查
	 */
	public boolean safeCheck() {
		return true;
	}
	
	
	/**
	 * @return the serverURL
	 */
	public String getServerURL() {
		return serverURL;
	}

	/**
	 * @param serverURL the serverURL to set
	 */
	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	/**
	 * @return the app
	 */
	public String getApp() {
		return app;
	}

	/**
	 * @param app the app to set
	 */
	public void setApp(String app) {
		this.app = app;
	}
	
	/**
	 * Cache key for topItemCache, carrying the four request values into the load callback.
	 */
	private class TopItemIdsParam {
		
		private int channelId;
		private int period;
		private int orderBy;
		private int rows;
		
		public TopItemIdsParam(int channelId, int period, int orderBy, int rows) {
			this.channelId = channelId;
			this.period = period;
			this.orderBy = orderBy;
			this.rows = rows;
		}

		public int getChannelId() {
			return channelId;
		}
		public void setChannelId(int channelId) {
			this.channelId = channelId;
		}
		public int getPeriod() {
			return period;
		}
		public void setPeriod(int period) {
			this.period = period;
		}
		public int getOrderBy() {
			return orderBy;
		}
		public void setOrderBy(int orderBy) {
			this.orderBy = orderBy;
		}
		public int getRows() {
			return rows;
		}
		public void setRows(int rows) {
			this.rows = rows;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + channelId;
			result = prime * result + orderBy;
			result = prime * result + period;
			// For example, channelId 1, orderBy 2, period 3 and rows 4 give 32, 994, 30817 and
			// finally 955331.
			result = prime * result + rows;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Comparing getClass keeps this key from ever equalling the index key class, even with
			// matching fields.
			if (getClass() != obj.getClass())
				return false;
			TopItemIdsParam other = (TopItemIdsParam) obj;
			if (channelId != other.channelId)
				return false;
			if (orderBy != other.orderBy)
				return false;
			if (period != other.period)
				return false;
			if (rows != other.rows)
				return false;
			return true;
		}
		
		
	}
	/**
	 * Cache key for topItem4IndexCache; type is part of equality, so each tab gets its own entry.
	 */
	private class TopItemIds4IndexParam {
		private int channelId;
		private String type;
		private int rows;
		
		public TopItemIds4IndexParam(int channelId, String type, int rows) {
			this.channelId = channelId;
			this.type = type;
			this.rows = rows;
		}
		
		public int getChannelId() {
			return channelId;
		}
		public void setChannelId(int channelId) {
			this.channelId = channelId;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public int getRows() {
			return rows;
		}
		public void setRows(int rows) {
			this.rows = rows;
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + channelId;
			result = prime * result + rows;
			// A null type hashes to 0, and equals below treats two null types as equal, so such
			// keys stay consistent.
			result = prime * result + ((type == null) ? 0 : type.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			TopItemIds4IndexParam other = (TopItemIds4IndexParam) obj;
			if (channelId != other.channelId)
				return false;
			if (rows != other.rows)
				return false;
			if (type == null) {
				if (other.type != null)
					return false;
			} else if (!type.equals(other.type))
				return false;
			return true;
		}

	}

	
}
