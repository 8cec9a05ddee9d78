/*
 * A Volley request that turns course-list JSON into a list of objects for a DataLoader.
 * parseNetworkResponse decodes the body and picks the subject or courseware parser by kind. Both
 * parsers also write the parsed rows to the local database before returning. deliverResponse then
 * hands the list to the loader, which is also Volley's error listener for this request.
 */
package com.obdera.jianshe.mobileClass.phone.app.loader;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.jianshe.mobileClass.phone.app.common.CourseType;
import com.obdera.jianshe.mobileClass.phone.app.db.CatalogLoader;
import com.obdera.jianshe.mobileClass.phone.app.entity.CwareInfo;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.app.entity.Subject;
import com.obdera.jianshe.mobileClass.phone.app.parser.DataParser;
import com.obdera.jianshe.mobileClass.phone.course.model.CourseEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表请求：把服务器的 JSON 解析为列表，交给加载器。
 * Subject: {"subjects":[{"id","name","lessons":[{"id","name","price","allowdownload"}]}]}；
 * Cware: {"course":{"id","name"},"cwares":[{"cwId","cwareId","cwareName","cwareUrl","description"}]}，
 * 列表为课程行（CourseEntry）及其后的课件（CwareInfo）。
 */
class CourseListRequest extends Request<List<Object>> {
	private final CourseType.Kind kind;
	private final DataLoader<Object> loader;

	@SuppressWarnings("unchecked")
	CourseListRequest(CourseType.Kind kind, String url, DataLoader loader) {
		super(Method.GET, url, loader);
		this.kind = kind;
		this.loader = loader;
	}

	@Override
	protected Response<List<Object>> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header and defaults to UTF-8 when none is
			// given.
			JSONObject json = new JSONObject(new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
			List<Object> list = kind == CourseType.Kind.Subject ? parseSubjects(json) : parseCwares(json);
			return Response.success(list, HttpHeaderParser.parseCacheHeaders(response));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	/** 用户的科目及课程，保存为该用户的本地课程 */
	private static List<Object> parseSubjects(JSONObject json) throws JSONException {
		ArrayList<Subject> subjects = DataParser.parseSubjects(json);
		// Rows are saved under the uid that PageExtra holds at parse time.
		CatalogLoader.saveSubjects(subjects, PageExtra.getUid());
		return new ArrayList<Object>(subjects);
	}

	/** 课程的课件，保存到本地 */
	private static List<Object> parseCwares(JSONObject json) throws JSONException {
		List<Object> rows = new ArrayList<Object>();
		JSONObject course = json.getJSONObject("course");
		// The course row always comes first, so position 0 is the CourseEntry and later positions
		// are coursewares; two cwares give a list of three items.
		rows.add(new CourseEntry(course.optString("id"), course.optString("name")));
		JSONArray array = json.getJSONArray("cwares");
		for (int i = 0; i < array.length(); i++) {
			JSONObject c = array.getJSONObject(i);
			CwareInfo cware = new CwareInfo();
			cware.setCwId(c.optString("cwId"));
			cware.setCwareId(c.optString("cwareId"));
			cware.setCwareName(c.optString("cwareName"));
			cware.setCwareUrl(c.optString("cwareUrl"));
			cware.setDescription(c.optString("description"));
			// Each courseware is saved as soon as it is parsed, so a JSON error part way through
			// leaves the earlier ones stored.
			CatalogLoader.saveCware(cware, course.optString("id"));
			rows.add(cware);
		}
		return rows;
	}

	@Override
	protected void deliverResponse(List<Object> response) {
		loader.onResponse(response);
	}
}
