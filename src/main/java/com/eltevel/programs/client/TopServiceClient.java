/*
 * Fetches ranked top-list data per channel and returns either the first item ids across all groups
 * or one named group's entries. Each distinct request is memoized in one of two DaemonCache
 * instances, keyed by the private parameter classes. On a load, the matching loader first reads a
 * JSON string from the memcached client named "top". When that returns null, it builds a query and
 * fetches the JSON from serverURL over the shared static HTTPLongClient. The JSON is parsed into
 * an insertion-ordered map of group name to TopObj lists and trimmed to the requested row count;
 * app must be set before any HTTP fetch can succeed.
 */
package com.eltevel.programs.client;

import com.whalin.MemCached.MemCachedClient;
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

/**
 * 
 * TopServiceClient
 * 
 *         top获取类，提供itemId的获取
 */
public class TopServiceClient extends BaseClient {
    private static final Logger logger = Logger
            .getLogger(TopServiceClient.class);

    private static final String DEFAULT_ENCODING = "GBK";

    /**
     * Static, so each newly constructed instance replaces the client used by every instance.
     */
    private static HTTPLongClient httpClient = null;

    /**
     * Built in the constructor from the "server" property; httpGet appends the query string to it.
     */
    private String serverURL;

    /**
     * Required by httpGet; it stays null until setApp is called, and a blank value makes every
     * HTTP fetch throw.
     */
    private String app;

    private static final ObjectMapper mapper = new ObjectMapper();

    public TopServiceClient(String confURL) {
        super(confURL);
        this.serverURL = getPropValue("server")
                + "invoke/getVideoTop4ClientNew.action";
        httpClient = HTTPLongClient.newInstance(5 * 1000);

        logger.info("TopServiceClient check......................................ok!");
        // Runs after the instance field initializers, so the null assigned to topItem4IndexCache
        // at its declaration does not overwrite the cache init builds.
        init();
    }

    /**
     * Times every call of getTopItemIds4Cache, including calls that end in the catch block.
     */
    private static StatisticsTimeMonitor stm1 = new StatisticsTimeMonitor(
            "TopServiceClient.getItemIdList");

    /**
     * Fed true when memcached returned a value and false when the loader fell back to HTTP.
     */
    private static StatisticsPercent 命中率统计getTopItemIds = new StatisticsPercent(
            "TopServiceClient.getTopItemIds");

    /**
     * Holds one id list per distinct (channelId, period, orderBy, rows) key, loaded through
     * getTopItemIds4Cache.
     */
    private DaemonCache<TopItemIdsParam, List<Integer>> topItemCache = null;

    /**
     * Builds both caches; any exception is logged here and not rethrown, so the constructor still
     * completes.
     */
    private void init() {
        try {
            logger.info("TopServiceClient init start.....................................");
            topItemCache = new DaemonCache<TopItemIdsParam, List<Integer>>(
                    60, 60, 60,
                    new DaemonCacheDataCallBack<TopItemIdsParam, List<Integer>>() {

                        @Override
                        public List<Integer> getDataByKey(TopItemIdsParam key) {
                            // Unpacks the key's four fields into the loader, so the loaded list
                            // depends only on the key.
                            return getTopItemIds4Cache(key.getChannelId(), key
                                    .getPeriod(), key.getOrderBy(), key
                                    .getRows());
                        }
                    });
            topItemCache.setLocalCacheSize(50000);

            topItem4IndexCache = new DaemonCache<TopItemIds4IndexParam, List<TopObj>>(
                    60, 60, 60,
                    new DaemonCacheDataCallBack<TopItemIds4IndexParam, List<TopObj>>() {

                        @Override
                        public List<TopObj> getDataByKey(
                                TopItemIds4IndexParam key) {
                            return getTopItemIds4Index4Cache(key.getChannelId(),
                                    key.getType(), key.getRows());
                        }
                    });
            topItem4IndexCache.setLocalCacheSize(50000);

            logger.info("TopServiceClient init end.....................................");
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

    }

    /**
     * Any failure inside the loader comes back as an empty list rather than an exception.
     */
    public List<Integer> getTopItemIds(int channelId, int period, int orderBy,
            int rows) {
        TopItemIdsParam key = new TopItemIdsParam(channelId, period, orderBy,
                rows);
        return topItemCache.get(key);
    }

    /**
     * Clamps rows, gets the JSON from memcached or HTTP, then collects ids in map order across
     * every group until the row budget is used. Any exception, including a blank app, a failed
     * fetch or unparsable JSON, is logged and turns into an empty list.
     */
    private List<Integer> getTopItemIds4Cache(int channelId, int period,
            int orderBy, int rows) {
        long startTime = System.currentTimeMillis();
        try {
            this.safeCheck();
            List<Integer> itemIds = new ArrayList<Integer>();
            // A non-positive request skips the fetch entirely.
            if (rows <= 0) {
                return itemIds;
            }
            if (rows > ClientUtils.FINDVIDEOSMAXROWS) {
                rows = ClientUtils.FINDVIDEOSMAXROWS;
            }
            // count starts at 1 and the loop stops at count >= rows, so adding 1 here yields
            // exactly the clamped row count: rows 3 becomes 4, and ids are added at counts 1, 2
            // and 3.
            rows += 1;

            // 从memcache里取
            String key = ClientUtils.makeTopIdCacheKey(channelId);
            // Only these three channel ids read memcached under the key built from
            // ClientUtils.channelIdChange; the HTTP fallback below still sends the original
            // channelId.
            if (channelId == 30 || channelId == 22 || channelId == 9) {
                // 这几个频道使用映射后的频道id
                key = ClientUtils
                        .makeTopIdCacheKey(ClientUtils.channelIdChange(channelId));
            }
            // A non-String cached value throws ClassCastException, which the catch below turns
            // into an empty list.
            String json = (String) this.getMemCachedClient().get(key);
            命中率统计getTopItemIds.increment(json != null);
            if (json == null) {
                // 缓存未命中的时候接口取
                Map<String, Object> map = new HashMap<String, Object>();
                // isIndex 0 marks the id-list request; getTopItemIds4Index4Cache sends 1.
                map.put("channel", channelId);
                map.put("isIndex", 0);
                map.put("clientVersion", Version.version);
                json = this.httpGet(serverURL, map);
            }
            // LinkedHashMap keeps the groups in JSON order, which decides which ids are taken
            // first.
            Map<String, List<TopObj>> wmap = mapper.readValue(json,
                    new TypeReference<LinkedHashMap<String, List<TopObj>>>() {
                    });

            int count = 1;
            for (Map.Entry<String, List<TopObj>> smap : wmap.entrySet()) {
                List<TopObj> nowList = smap.getValue();
                for (TopObj topObj : nowList) {
                    // This break only leaves the inner loop; each later group hits it on its first
                    // element, so no more ids are added.
                    if (count >= rows) {
                        break;
                    }
                    itemIds.add(topObj.getItemId());
                    count++;
                }
            }
            stm1.exeNormal(System.currentTimeMillis() - startTime);
            return itemIds;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            stm1.exeNormal(System.currentTimeMillis() - startTime);
            return new ArrayList<Integer>();
        }
    }

    /**
     * Holds one TopObj list per distinct (channelId, type, rows) key, loaded through
     * getTopItemIds4Index4Cache.
     */
    private DaemonCache<TopItemIds4IndexParam, List<TopObj>> topItem4IndexCache = null;

    /**
     * 返回指定类型的top列表
     */
    public List<TopObj> getTopItemIds4Index(int channelId, String type, int rows) {
        // An unknown or empty type group makes the loader return an empty list, which is what this
        // call then returns.
        TopItemIds4IndexParam key = new TopItemIds4IndexParam(channelId, type,
                rows);
        return topItem4IndexCache.get(key);
    }

    /**
     * Times every call of getTopItemIds4Index4Cache, successful or not.
     */
    private static StatisticsTimeMonitor stm2 = new StatisticsTimeMonitor(
            "TopServiceClient.getTopItemIds4Index");

    /**
     * Records memcached hits and misses for the index path.
     */
    private static StatisticsPercent 命中率统计getTopItemIds4Index = new StatisticsPercent(
            "TopServiceClient.getTopItemIds4Index");

    /**
     * Returns the leading entries of the JSON group named type. Unlike getTopItemIds4Cache, the
     * memcached key uses channelId without mapping, and a non-positive rows falls back to 10
     * instead of returning empty.
     */
    private List<TopObj> getTopItemIds4Index4Cache(int channelId, String type,
            int rows) {
        long startTime = System.currentTimeMillis();
        try {
            this.safeCheck();
            // rows最小是1，最大50，默认是10
            if (rows <= 0) {
                rows = 10;
            } else if (rows > ClientUtils.FINDVIDEOSMAXROWS) {
                rows = ClientUtils.FINDVIDEOSMAXROWS;
            }
            rows += 1;

            // 从memcache里取
            String key = ClientUtils.makeTopIdCacheKey(channelId);
            String json = (String) this.getMemCachedClient().get(key);
            命中率统计getTopItemIds4Index.increment(json != null);
            if (json == null) {
                // 缓存未命中的时候接口取
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("channel", channelId);
                // isIndex 1 distinguishes this request from the id-list path.
                map.put("isIndex", 1);
                map.put("clientVersion", Version.version);
                json = this.httpGet(serverURL, map);
            }
            Map<String, List<TopObj>> wmap = mapper.readValue(json,
                    new TypeReference<LinkedHashMap<String, List<TopObj>>>() {
                    });

            // A missing or empty group is raised as an exception so the catch below logs it and
            // returns an empty list.
            List<TopObj> items = wmap.get(type);
            if (items == null || items.size() <= 0) {
                throw new Exception("items == null || items.size()<=0");
            }
            // endIndex never exceeds items.size(), so subList cannot go out of bounds.
            int endIndex = items.size() < rows ? items.size() : rows;
            stm2.exeNormal(System.currentTimeMillis() - startTime);
            // subList returns a view backed by the parsed list, not a copy.
            return items.subList(0, endIndex);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            stm2.exeNormal(System.currentTimeMillis() - startTime);
            return new ArrayList<TopObj>();
        }
    }

    /**
     * Builds server_url?app=<app> followed by &key=value for each parameter, then fetches the
     * result as GBK text. Values are appended in their toString form, and the parameter order
     * follows HashMap iteration, so it is not fixed: with app "a" and channel 7, the URL holds
     * ?app=a and then &channel=7, &isIndex and &clientVersion in some order.
     */
    private String httpGet(String server_url, Map<String, Object> params) {
        // Thrown inside the loaders' try blocks, so a missing app shows up only as a logged error
        // and an empty result.
        if (StringUtils.isBlank(app)) {
            throw new IllegalArgumentException("app参数不可为空");
        }
        StringBuilder buf = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            buf.append("&" + entry.getKey() + "=" + entry.getValue());
        }
        String url = server_url + "?app=" + app + buf.toString();
        logger.info(url);
        return httpClient.geturlcontent(url, true, DEFAULT_ENCODING);
    }

    private MemCachedClient getMemCachedClient() {
        // Every read in both loaders goes through the client BaseClient returns for the name
        // "top".
        return this.getMemCacheClient("top");
    }

    /**
     * 安全检查（可选），当前总是通过
     */
    public boolean safeCheck() {
        // Both loaders call this and ignore its result.
        return true;
    }

    public String getServerURL() {
        return serverURL;
    }

    /**
     * Takes effect on the next HTTP fetch made by either loader.
     */
    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    /**
     * Cache key for topItemCache; equals and hashCode cover all four fields, so each distinct
     * combination is cached separately. The setters change hashed fields, so changing a key after
     * it is stored would break any hash-based lookup of it.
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
            // Standard 31-based hash: with channelId 1 and the other fields 0, the result goes 32,
            // 992, 30752, 953312.
            final int prime = 31;
            int result = 1;
            result = prime * result + channelId;
            result = prime * result + orderBy;
            result = prime * result + period;
            result = prime * result + rows;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Compares exact classes rather than using instanceof, so only TopItemIdsParam
            // instances can be equal.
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
     * Cache key for topItem4IndexCache; type may be null, and both equals and hashCode handle that
     * case.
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
            // A null type contributes 0 to the hash.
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
            // Two null types are equal; null never equals a non-null type.
            if (type == null) {
                if (other.type != null)
                    return false;
            } else if (!type.equals(other.type))
                return false;
            return true;
        }
    }

}
