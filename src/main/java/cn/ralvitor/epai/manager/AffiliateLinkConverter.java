/*
 * Rewrites a shopping url into a tracked link before it is opened. buildAffiliateUrl picks one
 * rule from the first host test that matches: some hosts go through resolveJumpUrl and get device
 * query parameters, others get a fixed tracking parameter or are wrapped in a redirect url, hosts
 * found in channelByDomain become a click-through link carrying the encoded original, and any
 * other url is sent to the remote jump service. channelByDomain is a static table filled on the
 * first call and shared by every later call. Network or encoding failures are only logged, and the
 * url built so far is returned.
 */
package cn.ralvitor.epai.manager;

import android.content.Context;

import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AffiliateLinkConverter
{
	/**
	 * The lookbehind keeps the "?" or "&" out of the match, so the group starts at "id=" and runs
	 * to the end of the url; for example "...?id=123&x=1" gives "id=123&x=1".
	 */
	static Pattern idPattern = Pattern.compile("(?<=[?&])id=.*");
	/**
	 * Works like idPattern but for an "item_num=" parameter.
	 */
	static Pattern itemNumPattern = Pattern.compile("(?<=[?&])item_num=.*");
	/**
	 * The lazy match runs from the first "/i" to the nearest "htm"; for example "/i12345.htm"
	 * matches whole and is later trimmed to "12345".
	 */
	static Pattern shortUrlPattern = Pattern.compile("/i.*?htm");
	/**
	 * Keys are host fragments and values are channel codes. Hashtable enumeration order is
	 * unspecified, so if several keys match one url, insertion order does not decide which channel
	 * wins.
	 */
	static Hashtable channelByDomain = new Hashtable();
	
	// Item ids longer than 9 digits are routed through the jump service.
	private static String resolveJumpUrl(Context context, String url)
	{
		// Stays empty when no pattern matches, so the length test below fails and the url comes
		// back unchanged.
		String numId = "";
		// The id sources are tried in priority order: an id parameter first, then item_num, then a
		// "/i...htm" path segment.
		if (url.contains("?id=") || url.contains("&id="))
		{
			Matcher matcher = idPattern.matcher(url);
			if (matcher.find())
			{
				// Cuts at the next "&" and removes "id=", so "id=1234567890&spm=x" yields
				// "1234567890".
				numId = matcher.group().split("&")[0].replace("id=", "");
				CommonUtils.placeholder();
			}
		} else if (url.contains("?item_num=") || url.contains("&item_num=")) {
			Matcher matcher = itemNumPattern.matcher(url);
			if (matcher.find())
				numId = matcher.group().split("&")[0].replace("item_num=", "");
		} else {
			Matcher matcher = shortUrlPattern.matcher(url);
			if (matcher.find())
				numId = matcher.group().replace("/i", "").replace(".htm", "");
		}
		
		// This counts characters and does not check for digits: "1234567890" (10) goes to the
		// service, while "123456789" (9) is kept as is.
		if (numId != null && numId.length() > 9)
		{
			Hashtable params = new Hashtable();
			params.put("url", url);
			params.put("redirect", "client");
			
			NetworkClient networkClient = NetworkClient.getInstance(context);
			try
			{
				// On success the response text replaces url. On any exception url keeps the value
				// passed in.
				url = networkClient.requestTextDefault("http://jump.example/Jump.jsp?", params);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return url;
	}
	
	/**
	 * A null imei, imsi or sid is appended by StringBuilder as the text "null" in the first
	 * branch.
	 */
	public static String buildAffiliateUrl(Context context, String url, String ttid, String imsi, String imei, String sid)
	{
		// The table is static and never cleared, so it is filled only on the first call.
		if (channelByDomain.size() == 0)
		{
			channelByDomain.put("360buy.com", "360buy");
			channelByDomain.put("xiu.com", "zoshow");
			channelByDomain.put("amazon.cn", "joyo");
			channelByDomain.put("m18.com", "m18");
			channelByDomain.put("redbaby.com.cn", "redbaby");
			channelByDomain.put("d1.com.cn", "d1bianli");
			channelByDomain.put("chinadrtv.com", "chinadrtv");
			channelByDomain.put("9dadao.com", "9dadao");
			channelByDomain.put("kela.cn", "kela");
			channelByDomain.put("xzuan.com", "xzuan");
			channelByDomain.put("oohdear.com", "oohdear");
			channelByDomain.put("wsyu.com", "wsyu");
			channelByDomain.put("icson.com", "icson");
			channelByDomain.put("51buy.com", "icson");
			// This key includes a trailing slash, so the url must contain the key followed by "/"
			// to match.
			channelByDomain.put("etcl.cn/", "etcl");
			channelByDomain.put("efeihu.com", "efeihu");
			channelByDomain.put("newegg.com.cn", "newegg");
			channelByDomain.put("lusen.com", "lusen");
			channelByDomain.put("coo8.com", "51mdq");
			channelByDomain.put("suning.com", "suning");
			channelByDomain.put("lehome.cn", "lehome");
			channelByDomain.put("locknlock.com.cn", "locknlock");
			channelByDomain.put("lovo.cn", "love");
			channelByDomain.put("epiner.com", "epiner");
			channelByDomain.put("abs.cn", "abs");
			channelByDomain.put("uya100.com", "uya100");
			channelByDomain.put("immyhome.com", "immyhome");
			channelByDomain.put("idaphne.com", "idaphne");
			channelByDomain.put("camelcn.com", "camelcn");
			channelByDomain.put("yq1983.com", "yq1983");
			channelByDomain.put("paixie.net", "paixie");
			channelByDomain.put("taoxie.com", "taoxie");
			channelByDomain.put("thelux.cn", "thelux");
			channelByDomain.put("sigo.cn", "sigo");
			channelByDomain.put("s.cn", "skomart");
			channelByDomain.put("513523.com", "fadmad");
			channelByDomain.put("yougou.com", "yougou");
			channelByDomain.put("gouxie.com", "gouxie");
			channelByDomain.put("vsnoon.com", "vsnoon");
			channelByDomain.put("aidai.com", "aidai");
			channelByDomain.put("htjz.com", "shaobag");
			channelByDomain.put("uiyi.cn", "uiyi");
			channelByDomain.put("wl.cn", "welan");
			channelByDomain.put("99read.com", "99read");
			channelByDomain.put("xinhuabookstore.com", "xhbooks");
			channelByDomain.put("china-pub.com", "chinapub");
			channelByDomain.put("bookschina.com", "bookschina");
			channelByDomain.put("99kaoshi.com", "99kaoshi");
			channelByDomain.put("258sd.com", "258sd");
			channelByDomain.put("beifabook.com", "beifa");
			channelByDomain.put("bookuu.com", "bookuu");
		}
		
		// Find the affiliate channel whose domain appears in the url
		String channel = null;
		if (channelByDomain.size() > 0)
		{
			Enumeration keys = channelByDomain.keys();
			while(keys.hasMoreElements())
			{
				String keyUrl = (String)keys.nextElement();
				if(url.contains(new StringBuilder(".").append(keyUrl).toString()))
				{
					// The channel is looked up for every url but used only when none of the named
					// host branches below matches.
					channel = (String)channelByDomain.get(keyUrl);
					CommonUtils.placeholder();
					break;
				}
			}
		}
		
		// Branch order matters: these host tests run before the channel result is used, so these
		// hosts never get the click-through link, even if a table key also matched.
		if (url.contains("taobao.com") || url.contains("m.tmall.com")) {
			url = resolveJumpUrl(context, url);
			
			if (ttid != null && !url.contains("ttid")) {
				String prefix = "";
				// A "?" anywhere in the url picks "&" as the separator; otherwise "?" starts a new
				// query. The branches below use the same test.
				if (url.contains("?"))
					prefix = (new StringBuilder(String.valueOf(url))).append("&").toString();
				else
					prefix = (new StringBuilder(String.valueOf(url))).append("?").toString();
				
				String newUrl = (new StringBuilder(String.valueOf(prefix))).append("sid=").append(sid).append("&").toString();
				newUrl = (new StringBuilder(String.valueOf(newUrl))).append("imei=").append(imei).append("&").toString();
				newUrl = (new StringBuilder(String.valueOf(newUrl))).append("imsi=").append(imsi).append("&").toString();
				newUrl = (new StringBuilder(String.valueOf(newUrl))).append("ttid=").append(ttid).toString();
				
				url = newUrl;
			}
		} else if (url.contains("yihaodian.com") || url.contains("1haodian.com")) {
			String prefix = "";
			if (url.contains("?"))
				prefix = (new StringBuilder(String.valueOf(url))).append("&").toString();
			else
				prefix = (new StringBuilder(String.valueOf(url))).append("?").toString();
			
			url = (new StringBuilder(String.valueOf(prefix))).append("tracker_u=YIHAODIAN_TRACKER_ID").toString();
		} else if (url.contains("vancl.com")) {
			String prefix = "";
			if (url.contains("?"))
				prefix = (new StringBuilder(String.valueOf(url))).append("&").toString();
			else
				prefix = (new StringBuilder(String.valueOf(url))).append("?").toString();
			
			url = (new StringBuilder(String.valueOf(prefix))).append("source=AFFILIATE_SOURCE_ID").toString();
		} else if (url.contains("letao.com")) {
			String prefix = "";
			if (url.contains("?"))
				prefix = (new StringBuilder(String.valueOf(url))).append("&").toString();
			else
				prefix = (new StringBuilder(String.valueOf(url))).append("?").toString();
			
			url = (new StringBuilder(String.valueOf(prefix))).append("source=AFFILIATE_SOURCE_ID").toString();
		} else if (url.contains("dangdang.com")) {
			// The original url is appended without encoding after backurl=, so it becomes the last
			// parameter of the wrapper url.
			url = (new StringBuilder("http://union.dangdang.com/transfer.php?from=DANGDANG_UNION_ID&ad_type=10&sys_id=1&backurl=")).append(url).toString();
		} else if (url.contains("mbaobao.com") || url.contains("maibaobao.com")) {
		    // The original url sits unencoded between the redirect prefix and the trailing cps
		    // parameter.
		    url = (new StringBuilder("http://cl.mbaobao.com/?url=")).append(url).append("&cps_cpid=MBAOBAO_CPS_ID").toString();
		} else if (channel != null) {
			try
			{
				String newUrl = "http://click.linktech.cn/?m=";
				newUrl = (new StringBuilder(String.valueOf(newUrl))).append(channel).append("&a=LINKTECH_AFFILIATE_ID&l=99999&l_cd1=0&l_cd2=1&tu=").toString();
				// URL-encoding with UTF-8 keeps the original url's "?" and "&" inside the tu
				// value. If encoding throws, the original url is returned.
				url = (new StringBuilder(String.valueOf(newUrl))).append(URLEncoder.encode(url, "utf-8")).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// This is the fallback for all other urls. imei, imsi and ttid must be non-null here,
			// because Hashtable.put throws NullPointerException for null values and these puts sit
			// outside the try.
			Hashtable params = new Hashtable();
			params.put("url", url);
			params.put("imei", imei);
			params.put("imsi", imsi);
			// sid is derived from imei rather than taken from the sid argument; imei "8600" gives
			// "t8600".
			params.put("sid", (new StringBuilder("t")).append(imei).toString());
			params.put("ttid", ttid);
			params.put("redirect", "client");
			
			NetworkClient networkClient = NetworkClient.getInstance(context);
			try
			{
				// If the request throws, the unmodified url is returned.
				url = networkClient.requestTextDefault("http://jump.example/Jump.jsp?", params);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return url;
	}
}
