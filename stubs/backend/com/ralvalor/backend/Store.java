/*
 * Every API path the app calls is answered here from in-memory maps filled once from the seed
 * JSON, and anything the app writes lives only as long as this process, unlike the real backend's
 * stored data.
 */
package com.ralvalor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Backend stand-in: the in-memory state behind every API path of BackendServer, seeded from
 * seed.json. Every answer is computed from this state and the request; callers hold the lock.
 */
final class Store {

    static final int BAD_REQUEST = 400, NOT_LOGGED_IN = 401, FORBIDDEN = 403, NOT_FOUND = 404, NOT_HERE = 501;

    /** A refused call: a non-zero code and a message the app shows in a toast. */
    static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One API request as the store sees it. */
    static final class Call {
        final Map<String, String> params;
        final String session;
        final String clientKey;
        final JsonElement json;
        final Map<String, BackendServer.Part> parts;
        final List<String> setCookies = new ArrayList<>();

        Call(Map<String, String> params, String session, String clientKey, JsonElement json, Map<String, BackendServer.Part> parts) {
            this.params = params;
            this.session = session;
            this.clientKey = clientKey;
            this.json = json;
            this.parts = parts;
        }

        String text(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        int num(String name, int fallback) {
            try {
                return Integer.parseInt(text(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        boolean has(String name) {
            return params.containsKey(name);
        }
    }

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern TAG = Pattern.compile("#([^#\\s]+)#");

    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final JsonObject announcement;
    private final JsonObject pages;
    private final JsonArray nav;
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    /** Newest first: ids only grow, so the highest id is the newest. */
    private final Map<Integer, JsonObject> contents = new TreeMap<>(Collections.reverseOrder());
    private final Map<Integer, JsonObject> comments = new TreeMap<>(Collections.reverseOrder());
    private final Map<Integer, JsonObject> notices = new TreeMap<>(Collections.reverseOrder());
    private final Map<Integer, JsonObject> subjects = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> topics = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> follows = new HashMap<>();
    /** Liked content ids per user, in the order liked. */
    private final Map<Integer, Set<Integer>> likes = new HashMap<>();
    private final Map<Integer, Set<Integer>> commentLikes = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Items already handed out per client and feed, for the calls that page without a page number. */
    private final Map<String, Set<Integer>> handedOut = new HashMap<>();
    final List<JsonObject> events = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, BackendServer.Part> files = new HashMap<>();
    private int lastId;

    Store(JsonObject seed, String base) {
        this.base = base;
        announcement = seed.getAsJsonObject("announcement");
        pages = seed.getAsJsonObject("pages");
        nav = seed.getAsJsonArray("nav");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            int id = u.get("id").getAsInt();
            follows.put(id, ids(u.remove("follows")));
            likes.put(id, ids(u.remove("likes")));
            commentLikes.put(id, ids(u.remove("comment_likes")));
            put(users, u);
        }
        for (JsonElement e : seed.getAsJsonArray("contents")) {
            put(contents, e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            put(comments, e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            put(notices, e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("subjects")) {
            put(subjects, e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            put(topics, e.getAsJsonObject());
        }
    }

    private void put(Map<Integer, JsonObject> map, JsonObject o) {
        int id = o.get("id").getAsInt();
        map.put(id, o);
        lastId = Math.max(lastId, id);
    }

    private static Set<Integer> ids(JsonElement array) {
        Set<Integer> set = new LinkedHashSet<>();
        if (array != null) {
            for (JsonElement e : array.getAsJsonArray()) {
                set.add(e.getAsInt());
            }
        }
        return set;
    }

    /** Answers one API path (relative to /api/) with the envelope's data object. */
    JsonObject answer(String path, Call c) {
        switch (path) {
            case "1.0/announcement/get": return object("item", announcement.deepCopy());
            case "1.0/tongxiang/nav": return object("list", nav.deepCopy());
            case "1.0/channel/list": return channelList(c);
            case "1.0/content/list": return contentList(c);
            case "1.0/content/viewList": return viewList(c);
            case "1.0/content/recommendList": return recommendList(c);
            case "1.0/content/relateList": return relateList(c);
            case "1.0/content/searchListV2": return search(c);
            case "1.0/content/get": return contentGet(c);
            case "1.0/content/likedList": return paged(c, liked(c, c.num("type", 0)), 10);
            case "1.0/user_content/likedList": return paged(c, liked(c, 0), 10);
            case "1.0/user_content/videoVLikedList": return paged(c, liked(c, 2), 10);
            case "1.0/content/play": return count(c, "play_total_count");
            case "1.0/content/share": return count(c, "share_total_count");
            case "1.0/content/delete": return delete(c, c.num("content_id", -1));
            case "1.0/myvideo/delete": return delete(c, c.num("id", -1));
            case "1.0/myvideo/list": return paged(c, items(c, byUser(c).and(typeIs(2))), 10);
            case "1.0/user_content/like": return like(c);
            case "1.0/user_content/comment": return comment(c);
            case "1.0/user_content/createPost": return createPost(c);
            case "1.0/user_content/createVideoV": return createVideo(c);
            case "1.0/comment/list": return commentList(c);
            case "1.0/comment/like": return commentLike(c);
            case "1.0/topic/get": return topic(c);
            case "1.0/subject/list": return object("list", subjectList(new ArrayList<>(subjects.values())));
            case "1.0/subject/hotList": return object("list", subjectList(hotSubjects()));
            case "1.0/subject/get": return subjectGet(c);
            case "1.0/subject/contentList": return subjectContent(c);
            case "1.0/subject/hotContentList": return hotContent(c);
            case "1.0/broadcast/listV2": return paged(c, items(c, typeIs(5)), 10);
            case "1.0/broadcast/isLive": return isLive(c);
            case "1.0/user/fansList": return fans(c, true);
            case "1.0/user/followList": return fans(c, false);
            case "1.0/user/follow": return follow(c);
            case "1.0/user/info": return userInfo(c);
            case "1.0/user/update": return userUpdate(c);
            case "1.0/user/clearNoticeCount": return clearNotices(c);
            case "1.0/user_notice/list": return noticeList(c);
            case "1.0/user/feedback": return feedback(c);
            case "1.0/log/log": return log(c);
            case "1.0/sms/get": return smsGet(c);
            case "1.0/sms/verify": return smsVerify(c);
            case "1.0/user/login": return login(c);
            case "1.0/user/mobileBind": return mobileBind(c);
            case "1.0/user/logout": return logout(c);
            case "1.0/user/destroy": return destroy(c);
            // Third-party login and the cloud-storage upload token are refused with 501 in this
            // stub, so the app can only sign in by mobile number and upload through image/upload
            // here, while the real service answers both paths.
            case "1.0/user/thirdLogin": throw new Failure(NOT_HERE, "第三方登录在此不可用，请使用手机号登录");
            case "1.0/other/stsToken": throw new Failure(NOT_HERE, "云存储上传凭证在此不可用");
            case "image/upload": return upload(c);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ sessions and users

    private Integer viewer(Call c) {
        Integer id = c.session == null ? null : sessions.get(c.session);
        return id != null && users.containsKey(id) ? id : null;
    }

    private int me(Call c) {
        Integer id = viewer(c);
        if (id == null) {
            throw new Failure(NOT_LOGGED_IN, "请先登录");
        }
        return id;
    }

    private JsonObject user(int id) {
        JsonObject u = users.get(id);
        if (u == null) {
            throw new Failure(NOT_FOUND, "用户不存在");
        }
        return u;
    }

    private JsonObject userJson(int id, Integer viewer) {
        JsonObject u = user(id).deepCopy();
        if (viewer == null || viewer != id) {
            u.remove("mobile");
        }
        u.addProperty("user_id", id);
        u.addProperty("is_third", 0);
        if (!u.has("is_first")) {
            u.addProperty("is_first", 0);
        }
        u.addProperty("is_follow", isFollowing(viewer, id));
        u.addProperty("follow_total_count", follows.get(id).size());
        u.addProperty("fans_total_count", fansOf(id).size());
        int liked = 0;
        for (JsonObject item : contents.values()) {
            if (number(item, "user_id") == id) {
                liked += number(item, "like_total_count");
            }
        }
        u.addProperty("content_like_total_count", liked);
        if (viewer != null && viewer == id) {
            int unread = 0;
            for (JsonObject n : notices.values()) {
                if (number(n, "user_id") == id && !n.get("read").getAsBoolean() && shown(n)) {
                    unread++;
                }
            }
            u.addProperty("notice_count", unread);
        }
        return u;
    }

    private int isFollowing(Integer viewer, int id) {
        return viewer != null && follows.get(viewer).contains(id) ? 1 : 0;
    }

    private List<Integer> fansOf(int id) {
        List<Integer> fans = new ArrayList<>();
        for (Map.Entry<Integer, Set<Integer>> e : follows.entrySet()) {
            if (e.getValue().contains(id)) {
                fans.add(e.getKey());
            }
        }
        return fans;
    }

    private JsonObject smsGet(Call c) {
        String mobile = mobile(c);
        if (c.num("check_mobile", 0) == 1) {
            Integer owner = owner(mobile);
            if (owner != null && !owner.equals(viewer(c))) {
                throw new Failure(BAD_REQUEST, "该手机号已绑定其他账号");
            }
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        // The one-time code is printed to standard output and can be read back through sentCode,
        // instead of being sent to the phone by SMS as the real service does.
        System.out.println("SMS code for " + mobile + ": " + code);
        return new JsonObject();
    }

    String sentCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private String mobile(Call c) {
        String mobile = c.text("mobile");
        if (!MOBILE.matcher(mobile).matches()) {
            throw new Failure(BAD_REQUEST, "请输入正确的手机号");
        }
        return mobile;
    }

    private void checkCode(Call c, String mobile) {
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(c.text("sms_code"))) {
            throw new Failure(BAD_REQUEST, "验证码错误");
        }
        smsCodes.remove(mobile);
    }

    private Integer owner(String mobile) {
        for (JsonObject u : users.values()) {
            if (u.has("mobile") && mobile.equals(u.get("mobile").getAsString())) {
                return number(u, "id");
            }
        }
        return null;
    }

    private JsonObject smsVerify(Call c) {
        checkCode(c, mobile(c));
        return new JsonObject();
    }

    private JsonObject login(Call c) {
        String mobile = mobile(c);
        checkCode(c, mobile);
        Integer id = owner(mobile);
        if (id == null) {
            id = ++lastId;
            JsonObject u = new JsonObject();
            u.addProperty("id", id);
            u.addProperty("name", "用户" + mobile.substring(7));
            u.addProperty("avatar", "");
            u.addProperty("mobile", mobile);
            u.addProperty("is_first", 1);
            users.put(id, u);
            follows.put(id, new LinkedHashSet<>());
            likes.put(id, new LinkedHashSet<>());
            commentLikes.put(id, new LinkedHashSet<>());
        }
        String token = hex(16);
        sessions.put(token, id);
        c.setCookies.add("session=" + token + "; Path=/; HttpOnly");
        JsonObject u = userJson(id, id);
        u.addProperty("token", token);
        return object("user", u);
    }

    private JsonObject mobileBind(Call c) {
        int me = me(c);
        String mobile = mobile(c);
        Integer owner = owner(mobile);
        if (owner != null && owner != me) {
            throw new Failure(BAD_REQUEST, "该手机号已绑定其他账号");
        }
        checkCode(c, mobile);
        user(me).addProperty("mobile", mobile);
        return object("user", userJson(me, me));
    }

    private JsonObject logout(Call c) {
        if (c.session != null) {
            sessions.remove(c.session);
        }
        c.setCookies.add("session=; Path=/; Max-Age=0");
        return new JsonObject();
    }

    private JsonObject destroy(Call c) {
        int me = me(c);
        users.remove(me);
        follows.remove(me);
        likes.remove(me);
        commentLikes.remove(me);
        for (Set<Integer> set : follows.values()) {
            set.remove(me);
        }
        contents.values().removeIf(item -> number(item, "user_id") == me);
        comments.values().removeIf(comment -> number(comment, "user_id") == me || !contents.containsKey(number(comment, "content_id")));
        notices.values().removeIf(n -> number(n, "user_id") == me || number(n, "from_user_id") == me);
        sessions.values().removeIf(id -> id == me);
        c.setCookies.add("session=; Path=/; Max-Age=0");
        return new JsonObject();
    }

    private JsonObject userInfo(Call c) {
        int id = c.num("user_id", 0);
        Integer viewer = viewer(c);
        return object("user", userJson(id == 0 ? me(c) : id, viewer));
    }

    private JsonObject userUpdate(Call c) {
        JsonObject u = user(me(c));
        if (!c.has("name") && !c.has("avatar")) {
            throw new Failure(BAD_REQUEST, "没有要修改的资料");
        }
        if (c.has("name")) {
            if (c.text("name").isEmpty()) {
                throw new Failure(BAD_REQUEST, "昵称不能为空");
            }
            u.addProperty("name", c.text("name"));
        }
        if (c.has("avatar")) {
            u.addProperty("avatar", absolute(c.text("avatar")));
        }
        u.addProperty("is_first", 0);
        return object("user", userJson(number(u, "id"), number(u, "id")));
    }

    private JsonObject follow(Call c) {
        int me = me(c);
        int id = c.num("user_id", -1);
        user(id);
        if (id == me) {
            throw new Failure(BAD_REQUEST, "不能关注自己");
        }
        if (action(c)) {
            follows.get(me).add(id);
        } else {
            follows.get(me).remove(id);
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_follow", isFollowing(me, id));
        data.addProperty("fans_total_count", fansOf(id).size());
        return data;
    }

    private JsonObject fans(Call c, boolean fansPage) {
        int me = me(c);
        List<Integer> ids = fansPage ? fansOf(me) : new ArrayList<>(follows.get(me));
        List<JsonObject> rows = new ArrayList<>();
        for (int id : ids) {
            JsonObject u = users.get(id);
            JsonObject row = new JsonObject();
            row.addProperty("user_id", id);
            row.add("name", u.get("name"));
            row.add("avatar", u.get("avatar"));
            row.addProperty("is_follow", isFollowing(me, id));
            rows.add(row);
        }
        return paged(c, rows, 10);
    }

    // ------------------------------------------------------------------ content

    private JsonObject content(int id) {
        JsonObject item = contents.get(id);
        if (item == null) {
            throw new Failure(NOT_FOUND, "内容不存在或已删除");
        }
        return item;
    }

    /** A content item as NewsBean reads it, seen by the given user. */
    private JsonObject itemJson(JsonObject stored, Integer viewer) {
        JsonObject item = stored.deepCopy();
        int id = number(item, "id");
        item.addProperty("content_id", id);
        if (!item.has("images")) {
            item.add("images", new JsonArray());
        }
        int count = 0;
        for (JsonObject comment : comments.values()) {
            if (number(comment, "content_id") == id) {
                count++;
            }
        }
        item.addProperty("comment_count", count);
        item.addProperty("is_liked", viewer != null && likes.get(viewer).contains(id) ? 1 : 0);
        JsonObject author = users.get(number(item, "user_id"));
        if (author != null) {
            item.add("user_name", author.get("name"));
            item.add("user_avatar", author.get("avatar"));
            item.addProperty("is_follow", isFollowing(viewer, number(author, "id")));
        }
        return item;
    }

    private List<JsonObject> items(Call c, Predicate<JsonObject> filter) {
        Integer viewer = viewer(c);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : contents.values()) {
            if (filter.test(item)) {
                list.add(itemJson(item, viewer));
            }
        }
        return list;
    }

    /** Type code 0 means every type but live. */
    private static Predicate<JsonObject> typeIs(int type) {
        return item -> type == 0 ? number(item, "type") != 5 : number(item, "type") == type;
    }

    private Predicate<JsonObject> byUser(Call c) {
        int id = c.num("user_id", 0);
        int user = id == 0 ? me(c) : id;
        return item -> number(item, "user_id") == user;
    }

    private JsonObject contentList(Call c) {
        Predicate<JsonObject> filter = typeIs(c.num("type", 0));
        if (c.has("user_id")) {
            filter = filter.and(byUser(c));
        }
        int channel = c.num("channel_id", 0);
        if (channel != 0) {
            filter = filter.and(item -> number(item, "channel_id") == channel);
        }
        List<JsonObject> list = items(c, filter);
        if (!c.has("page")) {
            return handOut(c, "list/" + c.text("type") + "/" + channel, list, c.num("page_size", 10));
        }
        return paged(c, list, 10);
    }

    /** Type 0 is the mixed feed: videos, articles and dynamics; short videos have their own (type 2). */
    private JsonObject recommendList(Call c) {
        int type = c.num("type", 0);
        Predicate<JsonObject> filter = typeIs(type).and(item -> type != 0 || number(item, "type") != 2);
        return handOut(c, "recommend/" + type, items(c, filter), c.num("expect_nums", 10));
    }

    /** Hands a client the next items it has not had from this feed; once all are out, an empty ended list starts it over. */
    private JsonObject handOut(Call c, String feed, List<JsonObject> list, int size) {
        Set<Integer> given = handedOut.computeIfAbsent(c.clientKey + "/" + feed, k -> new HashSet<>());
        List<JsonObject> batch = new ArrayList<>();
        for (JsonObject item : list) {
            if (batch.size() < size && given.add(number(item, "id"))) {
                batch.add(item);
            }
        }
        if (batch.isEmpty()) {
            given.clear();
        }
        JsonObject data = object("list", array(batch));
        data.addProperty("is_end", batch.isEmpty() ? 1 : 0);
        return data;
    }

    private JsonObject viewList(Call c) {
        Predicate<JsonObject> filter = typeIs(c.num("type", 0));
        int channel = c.num("channel_id", 0);
        if (channel != 0) {
            filter = filter.and(item -> number(item, "channel_id") == channel);
        }
        int cursor = c.num("content_id", 0);
        boolean newer = "1".equals(c.text("direction"));
        if (cursor > 0) {
            filter = filter.and(item -> newer ? number(item, "id") > cursor : number(item, "id") < cursor);
        }
        List<JsonObject> list = items(c, filter);
        int size = Math.max(1, c.num("page_size", 15));
        // Newer items are the ones just above the cursor, so they are taken from the list's end.
        List<JsonObject> batch = newer
            ? list.subList(Math.max(0, list.size() - size), list.size())
            : list.subList(0, Math.min(size, list.size()));
        JsonObject data = object("list", array(batch));
        data.addProperty("is_end", batch.size() == list.size() ? 1 : 0);
        return data;
    }

    private JsonObject relateList(Call c) {
        JsonObject item = content(c.num("content_id", -1));
        int id = number(item, "id");
        int type = c.num("content_type", number(item, "type"));
        int channel = number(item, "channel_id");
        List<JsonObject> list = items(c, typeIs(type).and(other -> number(other, "id") != id && number(other, "channel_id") == channel));
        return paged(c, list, 10);
    }

    private JsonObject search(Call c) {
        String keyword = c.text("keyword");
        if (keyword.isEmpty()) {
            throw new Failure(BAD_REQUEST, "请输入搜索内容");
        }
        Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        List<JsonObject> list = items(c, typeIs(c.num("type", 0)).and(item -> pattern.matcher(string(item, "title")).find()));
        for (JsonObject item : list) {
            item.addProperty("search_title", pattern.matcher(string(item, "title")).replaceAll("<em>$0</em>"));
        }
        return paged(c, list, 10);
    }

    private JsonObject contentGet(Call c) {
        JsonObject stored = content(c.num("content_id", -1));
        stored.addProperty("visit_total_count", number(stored, "visit_total_count") + 1);
        return object("content", itemJson(stored, viewer(c)));
    }

    private List<JsonObject> liked(Call c, int type) {
        List<Integer> ids = new ArrayList<>(likes.get(me(c)));
        Collections.reverse(ids);
        Integer viewer = viewer(c);
        List<JsonObject> list = new ArrayList<>();
        for (int id : ids) {
            JsonObject item = contents.get(id);
            if (item != null && typeIs(type).test(item)) {
                list.add(itemJson(item, viewer));
            }
        }
        return list;
    }

    private JsonObject like(Call c) {
        int me = me(c);
        JsonObject item = content(c.num("content_id", -1));
        int id = number(item, "id");
        int count = number(item, "like_total_count");
        if (action(c)) {
            count += likes.get(me).add(id) ? 1 : 0;
        } else {
            count -= likes.get(me).remove(id) ? 1 : 0;
        }
        item.addProperty("like_total_count", count);
        JsonObject data = new JsonObject();
        data.addProperty("like_total_count", count);
        data.addProperty("is_liked", likes.get(me).contains(id) ? 1 : 0);
        return data;
    }

    private static boolean action(Call c) {
        int action = c.num("action", 0);
        if (action != 1 && action != 2) {
            throw new Failure(BAD_REQUEST, "参数错误");
        }
        return action == 1;
    }

    private JsonObject count(Call c, String field) {
        JsonObject item = content(c.num("content_id", -1));
        item.addProperty(field, number(item, field) + 1);
        return object(field, item.get(field));
    }

    private JsonObject delete(Call c, int id) {
        int me = me(c);
        JsonObject item = content(id);
        if (number(item, "user_id") != me) {
            throw new Failure(FORBIDDEN, "只能删除自己发布的内容");
        }
        contents.remove(id);
        comments.values().removeIf(comment -> number(comment, "content_id") == id);
        return new JsonObject();
    }

    private JsonObject createPost(Call c) {
        int me = me(c);
        JsonObject body = body(c);
        String text = string(body, "content").trim();
        if (text.isEmpty()) {
            throw new Failure(BAD_REQUEST, "内容不能为空");
        }
        JsonArray images = body.has("images") && body.get("images").isJsonArray() ? body.getAsJsonArray("images") : new JsonArray();
        if (images.size() > 9) {
            throw new Failure(BAD_REQUEST, "最多发布9张图片");
        }
        JsonObject item = newItem(me, 4);
        item.addProperty("title", "");
        item.addProperty("content", text);
        item.add("images", images);
        item.addProperty("cover_image_url", images.size() > 0 ? images.get(0).getAsString() : "");
        item.addProperty("is_big_cover", 0);
        return object("content", itemJson(item, me));
    }

    /** The body's fields are not fixed by the app; these are the NewsBean fields a short video needs. */
    private JsonObject createVideo(Call c) {
        int me = me(c);
        JsonObject body = body(c);
        String url = string(body, "video_play_url");
        if (url.isEmpty()) {
            throw new Failure(BAD_REQUEST, "缺少视频地址");
        }
        JsonObject item = newItem(me, 2);
        item.addProperty("title", string(body, "title"));
        item.addProperty("content", string(body, "content"));
        for (String field : new String[]{"cover_image_url", "first_frame_url", "video_play_url"}) {
            item.addProperty(field, absolute(string(body, field)));
        }
        for (String field : new String[]{"video_duration", "width", "height", "channel_id"}) {
            item.addProperty(field, number(body, field));
        }
        return object("content", itemJson(item, me));
    }

    private JsonObject newItem(int user, int type) {
        JsonObject item = new JsonObject();
        item.addProperty("id", ++lastId);
        item.addProperty("type", type);
        item.addProperty("channel_id", 0);
        item.addProperty("user_id", user);
        item.addProperty("publish_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        for (String count : new String[]{"like_total_count", "share_total_count", "play_total_count", "visit_total_count"}) {
            item.addProperty(count, 0);
        }
        contents.put(lastId, item);
        return item;
    }

    private static JsonObject body(Call c) {
        if (c.json == null || !c.json.isJsonObject()) {
            throw new Failure(BAD_REQUEST, "请求格式错误");
        }
        return c.json.getAsJsonObject();
    }

    // ------------------------------------------------------------------ comments and notices

    private JsonObject commentJson(JsonObject stored, Integer viewer) {
        JsonObject comment = stored.deepCopy();
        int id = number(comment, "id");
        JsonObject author = users.get(number(comment, "user_id"));
        comment.add("user_name", author.get("name"));
        comment.add("user_avatar", author.get("avatar"));
        comment.addProperty("is_liked", viewer != null && commentLikes.get(viewer).contains(id) ? 1 : 0);
        int replies = 0;
        for (JsonObject other : comments.values()) {
            if (number(other, "reply_id") == id) {
                replies++;
            }
        }
        comment.addProperty("comment_count", replies);
        JsonObject target = comments.get(number(comment, "reply_id"));
        if (target != null) {
            JsonObject at = new JsonObject();
            at.add("user_name", users.get(number(target, "user_id")).get("name"));
            at.add("msg", target.get("msg"));
            comment.add("at", at);
        }
        return comment;
    }

    private JsonObject commentList(Call c) {
        int contentId = c.num("content_id", -1);
        int replyId = c.num("reply_id", 0);
        Integer viewer = viewer(c);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject comment : comments.values()) {
            if (number(comment, "content_id") == contentId && number(comment, "reply_id") == replyId) {
                list.add(commentJson(comment, viewer));
            }
        }
        return paged(c, list, 10);
    }

    /** Answered as the bare comment: submitComment parses data into a CommentBean. */
    private JsonObject comment(Call c) {
        int me = me(c);
        JsonObject item = content(c.num("content_id", -1));
        String msg = c.text("msg");
        if (msg.isEmpty()) {
            throw new Failure(BAD_REQUEST, "评论内容不能为空");
        }
        int replyId = c.num("reply_id", 0);
        JsonObject target = comments.get(replyId);
        if (replyId != 0 && target == null) {
            throw new Failure(NOT_FOUND, "评论不存在或已删除");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", ++lastId);
        comment.addProperty("content_id", number(item, "id"));
        comment.addProperty("user_id", me);
        comment.addProperty("reply_id", replyId);
        comment.addProperty("msg", msg);
        comment.addProperty("like_count", 0);
        comment.addProperty("create_timestamp", System.currentTimeMillis() / 1000);
        comments.put(lastId, comment);
        if (target != null) {
            notice(number(target, "user_id"), me, 2, lastId, replyId);
        }
        return commentJson(comment, me);
    }

    private JsonObject commentLike(Call c) {
        int me = me(c);
        int id = c.num("reply_id", -1);
        JsonObject comment = comments.get(id);
        if (comment == null) {
            throw new Failure(NOT_FOUND, "评论不存在或已删除");
        }
        int count = number(comment, "like_count");
        if (action(c)) {
            if (commentLikes.get(me).add(id)) {
                count++;
                notice(number(comment, "user_id"), me, 1, id, 0);
            }
        } else {
            count -= commentLikes.get(me).remove(id) ? 1 : 0;
        }
        comment.addProperty("like_count", count);
        return object("like_count", comment.get("like_count"));
    }

    private void notice(int to, int from, int type, int commentId, int replyCommentId) {
        if (to == from) {
            return;
        }
        JsonObject n = new JsonObject();
        n.addProperty("id", ++lastId);
        n.addProperty("user_id", to);
        n.addProperty("type", type);
        n.addProperty("from_user_id", from);
        n.addProperty("comment_id", commentId);
        n.addProperty("reply_comment_id", replyCommentId);
        n.addProperty("create_timestamp", System.currentTimeMillis() / 1000);
        n.addProperty("read", false);
        notices.put(lastId, n);
    }

    /** Like and reply notices show their comments, so one whose comments are gone is left out. */
    private boolean shown(JsonObject n) {
        int type = number(n, "type");
        return type == 3 || comments.containsKey(number(n, "comment_id")) && (type != 2 || comments.containsKey(number(n, "reply_comment_id")));
    }

    private JsonObject noticeList(Call c) {
        int me = me(c);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject stored : notices.values()) {
            if (number(stored, "user_id") != me || !shown(stored)) {
                continue;
            }
            JsonObject comment = comments.get(number(stored, "comment_id"));
            JsonObject reply = comments.get(number(stored, "reply_comment_id"));
            JsonObject n = new JsonObject();
            n.add("id", stored.get("id"));
            n.add("type", stored.get("type"));
            n.add("create_timestamp", stored.get("create_timestamp"));
            JsonObject from = users.get(number(stored, "from_user_id"));
            n.addProperty("from_user_name", from == null ? "系统通知" : string(from, "name"));
            n.addProperty("from_user_avatar", from == null ? "" : string(from, "avatar"));
            n.addProperty("msg", string(stored, "msg"));
            if (comment != null) {
                n.add("comment", commentJson(comment, me));
                n.add("comment_id", comment.get("id"));
                n.addProperty("msg", string(comment, "msg"));
                JsonObject item = contents.get(number(comment, "content_id"));
                n.add("content_id", item.get("id"));
                n.add("content_type", item.get("type"));
                n.add("content_cover_image_url", item.get("cover_image_url"));
            }
            if (reply != null) {
                n.add("reply", commentJson(reply, me));
            }
            list.add(n);
        }
        return paged(c, list, 10);
    }

    private JsonObject clearNotices(Call c) {
        int me = me(c);
        for (JsonObject n : notices.values()) {
            if (number(n, "user_id") == me) {
                n.addProperty("read", true);
            }
        }
        return object("notice_count", new JsonPrimitive(0));
    }

    // ------------------------------------------------------------------ topics and subjects

    private JsonObject topic(Call c) {
        JsonObject topic = topics.get(c.num("id", -1));
        if (topic == null) {
            throw new Failure(NOT_FOUND, "专题不存在");
        }
        Integer viewer = viewer(c);
        JsonObject setting = new JsonObject();
        setting.add("hot_video", itemJson(content(number(topic, "hot_video")), viewer));
        JsonArray modules = new JsonArray();
        for (JsonElement e : topic.getAsJsonArray("modules")) {
            JsonArray videos = new JsonArray();
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("videos")) {
                JsonObject video = contents.get(id.getAsInt());
                if (video != null) {
                    videos.add(itemJson(video, viewer));
                }
            }
            JsonObject module = new JsonObject();
            module.add("title", e.getAsJsonObject().get("title"));
            module.add("videos", videos);
            modules.add(module);
        }
        setting.add("modules", modules);
        setting.add("moreExcit", topic.get("more").deepCopy());
        JsonObject data = new JsonObject();
        data.add("id", topic.get("id"));
        data.add("title", topic.get("title"));
        data.add("cover_image_url", topic.get("cover_image_url"));
        data.add("setting", setting);
        return data;
    }

    private JsonObject channelList(Call c) {
        int type = c.num("type", 0);
        JsonArray list = new JsonArray();
        for (JsonElement e : nav) {
            JsonObject item = e.getAsJsonObject();
            if (type == 0 || number(item, "type") == type) {
                JsonObject channel = new JsonObject();
                channel.add("id", item.get("id"));
                channel.add("title", item.get("title"));
                list.add(channel);
            }
        }
        return object("list", list);
    }

    private Predicate<JsonObject> mentions(String title) {
        String tag = "#" + title + "#";
        return item -> string(item, "content").contains(tag) || string(item, "title").contains(tag);
    }

    private int mentionCount(JsonObject subject) {
        int count = 0;
        for (JsonObject item : contents.values()) {
            count += mentions(string(subject, "title")).test(item) ? 1 : 0;
        }
        return count;
    }

    private JsonArray subjectList(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject subject : list) {
            array.add(subject.deepCopy());
        }
        return array;
    }

    /** The subjects most mentioned in contents, at most five. */
    private List<JsonObject> hotSubjects() {
        List<JsonObject> list = new ArrayList<>(subjects.values());
        list.removeIf(subject -> mentionCount(subject) == 0);
        list.sort((a, b) -> mentionCount(b) - mentionCount(a));
        return list.subList(0, Math.min(5, list.size()));
    }

    private JsonObject subjectGet(Call c) {
        String title = c.text("title").replace("#", "");
        for (JsonObject subject : subjects.values()) {
            if (string(subject, "title").equals(title)) {
                return subjectList(Collections.singletonList(subject)).get(0).getAsJsonObject();
            }
        }
        throw new Failure(NOT_FOUND, "话题不存在");
    }

    private JsonObject subjectContent(Call c) {
        JsonObject subject = subjects.get(c.num("id", -1));
        if (subject == null) {
            throw new Failure(NOT_FOUND, "话题不存在");
        }
        return paged(c, items(c, typeIs(c.num("type", 0)).and(mentions(string(subject, "title")))), 10);
    }

    /** Contents that carry any #topic#, most liked first. */
    private JsonObject hotContent(Call c) {
        List<JsonObject> list = items(c, typeIs(c.num("type", 0)).and(item -> TAG.matcher(string(item, "content")).find()));
        list.sort((a, b) -> number(b, "like_total_count") - number(a, "like_total_count"));
        return paged(c, list, 10);
    }

    private JsonObject isLive(Call c) {
        JsonObject item = content(c.num("id", -1));
        JsonObject data = new JsonObject();
        data.add("id", item.get("id"));
        data.addProperty("is_live", number(item, "type") == 5 ? 1 : 0);
        return data;
    }

    // ------------------------------------------------------------------ uploads, feedback, logs

    private JsonObject upload(Call c) {
        BackendServer.Part file = c.parts == null ? null : c.parts.get("file");
        if (file == null || file.data.length == 0) {
            throw new Failure(BAD_REQUEST, "请选择要上传的图片");
        }
        if (!file.contentType.startsWith("image/") && !file.contentType.startsWith("video/")) {
            throw new Failure(BAD_REQUEST, "只能上传图片或视频");
        }
        String name = file.filename;
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String uri = "files/" + hex(8) + (dot >= 0 ? name.substring(dot).toLowerCase(Locale.ROOT) : ".jpg");
        files.put(uri, file);
        JsonObject data = new JsonObject();
        data.addProperty("url", base + "/" + uri);
        data.addProperty("uri", uri);
        return data;
    }

    private JsonObject feedback(Call c) {
        JsonObject entry = new JsonObject();
        boolean empty = true;
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            if (!BackendServer.SHARED_PARAMS.contains(e.getKey())) {
                entry.addProperty(e.getKey(), e.getValue());
                empty &= e.getValue().trim().isEmpty();
            }
        }
        if (empty) {
            throw new Failure(BAD_REQUEST, "反馈内容不能为空");
        }
        Integer viewer = viewer(c);
        entry.addProperty("user_id", viewer == null ? 0 : viewer);
        feedback.add(entry);
        System.out.println("Feedback: " + entry);
        return new JsonObject();
    }

    private JsonObject log(Call c) {
        if (c.json == null || !c.json.isJsonArray()) {
            throw new Failure(BAD_REQUEST, "日志格式错误");
        }
        for (JsonElement e : c.json.getAsJsonArray()) {
            JsonObject event = e.getAsJsonObject().deepCopy();
            event.addProperty("log_type", c.text("log_type"));
            event.addProperty("log_version", c.text("log_version"));
            events.add(event);
        }
        return object("count", new JsonPrimitive(c.json.getAsJsonArray().size()));
    }

    // ------------------------------------------------------------------ H5 pages

    /** The page for an H5 path, or null when there is none. */
    String page(String path, Map<String, String> params) {
        switch (path) {
            case "/agreement/index.html": return document(pages.getAsJsonObject("agreement"));
            case "/agreement/privacy.html": return document(pages.getAsJsonObject("privacy"));
            case "/new-video/index.html":
            case "/news/index.html":
            case "/video/index.html": return share(params.get("videoId"));
            case "/moving/index.html": return share(params.get("contentId"));
            default: return null;
        }
    }

    private static String document(JsonObject page) {
        StringBuilder body = new StringBuilder();
        for (JsonElement p : page.getAsJsonArray("body")) {
            body.append("<p>").append(escape(p.getAsString())).append("</p>\n");
        }
        return html(string(page, "title"), body.toString());
    }

    private String share(String id) {
        JsonObject stored;
        try {
            stored = contents.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            stored = null;
        }
        if (stored == null) {
            return null;
        }
        JsonObject item = itemJson(stored, null);
        int type = number(item, "type");
        StringBuilder body = new StringBuilder();
        body.append("<p>").append(escape(string(item, "user_name"))).append(" · ").append(escape(string(item, "publish_time"))).append("</p>\n");
        if (type == 1 || type == 2 || type == 5) {
            body.append("<video controls src=\"").append(escape(string(item, "video_play_url"))).append("\" poster=\"")
                .append(escape(string(item, "cover_image_url"))).append("\"></video>\n");
        }
        // Articles are stored as HTML; other texts are plain.
        body.append(type == 3 ? string(item, "content") : "<p>" + escape(string(item, "content")) + "</p>").append('\n');
        for (JsonElement image : item.getAsJsonArray("images")) {
            body.append("<img src=\"").append(escape(image.getAsString())).append("\">\n");
        }
        body.append("<p>").append(number(item, "like_total_count")).append(" 赞 · ").append(number(item, "comment_count")).append(" 评论</p>\n");
        String title = string(item, "title").isEmpty() ? string(item, "user_name") : string(item, "title");
        return html(title, body.toString());
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
            + "<title>" + escape(title) + "</title></head>\n<body><h1>" + escape(title) + "</h1>\n" + body + "</body></html>\n";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ helpers

    /** A page of the list by page (from 1) and page_size, with is_end when it is the last. */
    private static JsonObject paged(Call c, List<JsonObject> list, int defaultSize) {
        int size = Math.max(1, c.num("page_size", defaultSize));
        int from = Math.max(0, (c.num("page", 1) - 1) * size);
        int to = Math.min(list.size(), from + size);
        JsonObject data = object("list", array(from < to ? list.subList(from, to) : Collections.emptyList()));
        data.addProperty("is_end", to >= list.size() ? 1 : 0);
        return data;
    }

    private String absolute(String url) {
        return url.isEmpty() || url.matches("^[a-z]+://.*") ? url : base + "/" + url.replaceFirst("^/", "");
    }

    private String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format(Locale.ROOT, "%02x", b));
        }
        return text.toString();
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o);
        }
        return array;
    }

    private static int number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
