/*
 * Turns JSON responses from the server, parsed with org.json, into the app's entity objects for
 * roles, net cafes, groups, photos, games, posts, members, records, rooms and game statistics.
 * Each converter creates a new entity and calls a setter only when hasPropValue finds the key
 * present and not null, so any field the server omits keeps the entity's default value. Several
 * converters first unwrap a "rows" array and use only its first element. Composite converters such
 * as the member, group, locale, room and Dota2 ones pass nested objects and arrays to the element
 * converters in this class. A few converters also read shared app state: the device location from
 * SunflowerApp, and the stored host, port and avatar URL from SharePreferenceUtil.
 */
package com.fenlerio.sunflower.net;

import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.entity.Comment;
import com.fenlerio.sunflower.community.entity.Dynamic;
import com.fenlerio.sunflower.community.entity.Praise;
import com.fenlerio.sunflower.community.entity.Reward;
import com.fenlerio.sunflower.im.entity.Attentions;
import com.fenlerio.sunflower.im.entity.Fans;
import com.fenlerio.sunflower.im.entity.Group;
import com.fenlerio.sunflower.im.entity.JoinedGroup;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.im.entity.NearbyOrBlackList;
import com.fenlerio.sunflower.im.entity.NearbyPlayer;
import com.fenlerio.sunflower.im.entity.Photo;
import com.fenlerio.sunflower.im.entity.PhotosWall;
import com.fenlerio.sunflower.im.entity.SimpleGroupMember;
import com.fenlerio.sunflower.im.entity.YokaerData;
import com.fenlerio.sunflower.personCenter.entity.ChargeRecord;
import com.fenlerio.sunflower.personCenter.entity.RecordOfConsumption;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.searchMatch.entity.BindedGameRoles;
import com.fenlerio.sunflower.searchMatch.entity.Dota2Heros;
import com.fenlerio.sunflower.searchMatch.entity.Dota2Matches;
import com.fenlerio.sunflower.searchMatch.entity.Dota2RoleInfo;
import com.fenlerio.sunflower.searchMatch.entity.Dota2Stats;
import com.fenlerio.sunflower.searchMatch.entity.Friend;
import com.fenlerio.sunflower.searchMatch.entity.Game;
import com.fenlerio.sunflower.searchMatch.entity.GameLocale;
import com.fenlerio.sunflower.searchMatch.entity.GameRealmServer;
import com.fenlerio.sunflower.searchMatch.entity.GameRole;
import com.fenlerio.sunflower.searchMatch.entity.PlayerMatchInfo;
import com.fenlerio.sunflower.searchMatch.entity.Room;
import com.fenlerio.sunflower.searchMatch.entity.WowInfo;
import com.fenlerio.sunflower.searchMatch.entity.WowPVE;
import com.fenlerio.sunflower.searchMatch.entity.WowPVP;
import com.fenlerio.sunflower.subscribe.entity.FavoriteNetCafes;
import com.fenlerio.sunflower.subscribe.entity.NetCafe;
import com.fenlerio.sunflower.utils.AreaDataSource;
import com.fenlerio.sunflower.utils.Distance;
import com.fenlerio.sunflower.utils.TimeConversion;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members and no mutable state, so any thread can call the converters. Each call
 * builds its own entity instances, and a JSONException from a required key or a wrong type goes
 * back to the caller.
 */
public class JsonUtil {

    public static final String Tag = "JsonUtil";

    /**
     * Treats both a Java null and the literal text "null" as no value; the second case covers a
     * JSON null, because org.json returns it as the string "null" through getString. An empty
     * string is not treated as null here.
     */
    public static boolean isStringNull(String str) {
        if (str == null || str.equals("null"))
            return true;
        else
            return false;
    }

    /**
     * Is the guard in front of almost every read in this class. It returns true only when the key
     * exists and its value, read as text, is neither null nor "null". getString turns numbers and
     * booleans into text, so a numeric 0 reads as "0" and counts as present. The json argument
     * must not be null, since has() is called on it directly.
     */
    public static boolean hasPropValue(JSONObject json, String prop) throws JSONException {
        if (json.has(prop) && !isStringNull(json.getString(prop)))
            return true;
        else
            return false;
    }

    /**
     * 判断字符串是否是空格
     *
     * @param cs
     * @return true or false
     */
    public static boolean isBlank(CharSequence cs) {
        // strLen is assigned inside the condition so the loop below can reuse it; when cs is null
        // the short-circuit skips the assignment and returns before strLen is read.
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        // Returns false at the first character that is not whitespace, and true only when every
        // character is whitespace. For example, "  \t" gives true and " a " gives false.
        // Character.isWhitespace also counts tabs and line breaks.
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 根据json对象转化成角色
     *
     * @param array
     * @return mList
     * @throws JSONException
     */
    public static ArrayList<GameRole> JsonToRole(JSONArray array) throws JSONException {
        // Builds one GameRole per array element and keeps the server's order. An empty array gives
        // an empty list, not null. The member converter uses this method for its "gameCharas"
        // array.
        ArrayList<GameRole> mList = new ArrayList<GameRole>();
        for (int m = 0; m < array.length(); m++) {
            GameRole role = new GameRole();
            // Each element must be a JSON object; any other element type makes the cast throw
            // ClassCastException, which the throws clause does not declare.
            JSONObject json = (JSONObject) array.get(m);
            if (hasPropValue(json, "charaName"))
                role.setRole(json.getString("charaName"));
            if (hasPropValue(json, "charaId"))
                role.setRoleId(json.getString("charaId"));
            if (hasPropValue(json, "charaIcon"))
                role.setRoleImageURL(json.getString("charaIcon"));
            if (hasPropValue(json, "gameName"))
                role.setGameName(json.getString("gameName"));
            if (hasPropValue(json, "gameId"))
                role.setGameId(json.getString("gameId"));
            if (hasPropValue(json, "realmName"))
                role.setAreaServer(json.getString("realmName"));
            if (hasPropValue(json, "realmId"))
                role.setRealmId(json.getString("realmId"));
            // Power and level are read with getInt. org.json turns a numeric string such as "42"
            // into 42, but a value that is not numeric throws JSONException and ends the whole
            // conversion.
            if (hasPropValue(json, "charaFighting"))
                role.setPower(json.getInt("charaFighting"));
            if (hasPropValue(json, "charaLevel"))
                role.setLevel(json.getInt("charaLevel"));
            if (hasPropValue(json, "charaNo"))
                role.setCharaNo(json.getString("charaNo"));

            mList.add(role);
        }
        return mList;
    }

    /**
     * Reads only the first entry of the response's "rows" array; any later rows are ignored. When
     * "rows" is missing or empty, getJSONArray or getJSONObject(0) throws JSONException, so no
     * role is returned.
     */
    public static GameRole JsonToRole(JSONObject jsonObj) throws JSONException {
            GameRole role = new GameRole();
            JSONObject json = jsonObj.getJSONArray("rows").getJSONObject(0);
            if (hasPropValue(json, "charaName"))
                role.setRole(json.getString("charaName"));
            if (hasPropValue(json, "charaId"))
                role.setRoleId(json.getString("charaId"));
            if (hasPropValue(json, "charaIcon"))
                role.setRoleImageURL(json.getString("charaIcon"));
            if (hasPropValue(json, "gameName"))
                role.setGameName(json.getString("gameName"));
            if (hasPropValue(json, "gameId"))
                role.setGameId(json.getString("gameId"));
            if (hasPropValue(json, "realmName"))
                role.setAreaServer(json.getString("realmName"));
            if (hasPropValue(json, "realmId"))
                role.setRealmId(json.getString("realmId"));
            if (hasPropValue(json, "charaFighting"))
                role.setPower(json.getInt("charaFighting"));
            if (hasPropValue(json, "charaLevel"))
                role.setLevel(json.getInt("charaLevel"));
            if (hasPropValue(json, "charaNo"))
                role.setCharaNo(json.getString("charaNo"));
            if (hasPropValue(json, "charaNo"))
                role.setCharaNo(json.getString("charaNo"));

        return role;
    }

    /**
     * 根据网咖列表Jsonarray转化成网咖列表数组
     *
     * @param array
     * @return
     * @throws JSONException
     */
    public static List<NetCafe> JsonToCafe(JSONArray array) throws JSONException {
        // Handles the cafe objects that are embedded in member profiles, whose keys carry a "bar"
        // prefix (barName, barId, barAddr, barLogo). The rows-based overload below reads the same
        // NetCafe fields under different key names.
        List<NetCafe> cafelist = new ArrayList<NetCafe>();
        for (int m = 0; m < array.length(); m++) {
            NetCafe role = new NetCafe();
            JSONObject json = array.getJSONObject(m);
            if (hasPropValue(json, "barName")) {
                role.setName(json.getString("barName"));
            }
            if (hasPropValue(json, "barId")) {
                role.setNetCafeId(json.getString("barId"));
            }
            // Coordinates are kept as doubles. A value the server sends as numeric text is turned
            // into a number by getDouble, and text that cannot be parsed throws.
            if (hasPropValue(json, "lat")) {
                role.setLatitude(json.getDouble("lat"));
            }
            if (hasPropValue(json, "lng")) {
                role.setLongitude(json.getDouble("lng"));
            }
            if (hasPropValue(json, "barAddr")) {
                role.setAddress(json.getString("barAddr"));
            }
            if (hasPropValue(json, "barLogo")) {
                role.setImageUrl(json.getString("barLogo"));
            }
            if (hasPropValue(json, "priority")) {
                role.setPriority(json.getString("priority"));
            }
            // Only this overload fills the uid field from "mapid"; cafes built by the rows-based
            // overload keep the default uid.
            if(hasPropValue(json,"mapid")){
                role.setUid(json.getString("mapid"));
            }
            cafelist.add(role);
        }
        return cafelist;
    }

    /**
     * 根据JsonObject对象转化为网吧列表数组
     * @param jsd
     * @return mList
     * @throws JSONException
     */
    public static List<NetCafe> JsonToCafe(JSONObject jsd) throws JSONException {
        // Unwraps a top-level "rows" array and maps the plain key names (name, id, address, logo).
        // It does not read mapid, so uid stays at its default. A response without "rows" throws
        // JSONException.
        JSONArray array = jsd.getJSONArray("rows");
        List<NetCafe> mList = new ArrayList<NetCafe>();
        for (int m = 0; m < array.length(); m++) {
            NetCafe role = new NetCafe();
            JSONObject json = (JSONObject) array.get(m);
            if (hasPropValue(json, "name"))
                role.setName(json.getString("name"));
            if (hasPropValue(json, "id"))
                role.setNetCafeId(json.getString("id"));
            if (hasPropValue(json, "lat"))
                role.setLatitude(json.getDouble("lat"));
            if (hasPropValue(json, "lng"))
                role.setLongitude(json.getDouble("lng"));
            if (hasPropValue(json, "address"))
                role.setAddress(json.getString("address"));
            if (hasPropValue(json, "logo"))
                role.setImageUrl(json.getString("logo"));
            if (hasPropValue(json, "priority"))
                role.setPriority(json.getString("priority"));

            mList.add(role);
        }
        return mList;
    }


    /**
     * 根据群列表JsonArray对象转化成群列表数组
     *
     * @param array
     * @return
     * @throws JSONException
     */
    public static List<Group> JsonToGroup(JSONArray array) throws JSONException {
        // Maps a list of group summaries. The member converter uses it for "fgroups", and it also
        // handles results where the creator sits in a nested "owner" object. Later checks can
        // overwrite fields set by earlier ones, as the next comments explain.
        List<Group> mList = new ArrayList<Group>();
        for (int m = 0; m < array.length(); m++) {
            Group role = new Group();
            JSONObject json = (JSONObject) array.get(m);
            if (hasPropValue(json, "createTime"))
                role.setCreatDate(json.getString("createTime"));
            if (hasPropValue(json, "num"))
                role.setActiveNum(json.getInt("num"));
            if (hasPropValue(json, "fgId"))
                role.setGroupId(json.getString("fgId"));
            if (hasPropValue(json, "chatgroupId"))
                role.setChatgroupId(json.getString("chatgroupId"));
            if (hasPropValue(json, "groupIcon"))
                role.setGroupImageURL(json.getString("groupIcon"));
            if (hasPropValue(json, "groupNo"))
                role.setGroupNo(json.getString("groupNo"));
            if (hasPropValue(json, "groupDes"))
                role.setDescription(json.getString("groupDes"));
            // The group name is first taken from "name". The later "groupName" check overwrites
            // it, so when an entry has both keys, "groupName" wins.
            if (hasPropValue(json, "name"))
                role.setGroupName(json.getString("name"));
            // These top-level creator fields are set first. The nested "owner" block further down
            // overwrites them when it also carries userId or nickname.
            if (hasPropValue(json, "creatorId"))
                role.setCreatorId(json.getString("creatorId"));
            if (hasPropValue(json, "creatorNickname"))
                role.setCreatorName(json.getString("creatorNickname"));
            if (hasPropValue(json, "groupName"))
                role.setGroupName(json.getString("groupName"));
            // The numeric gameId becomes a display name: 1 becomes "LOL", 2 becomes "WOW", 3
            // becomes "DOTA2", and any other number, such as 5, becomes "其他". The gameId itself is
            // not stored on the Group. A non-numeric gameId makes getInt throw.
            if (hasPropValue(json, "gameId")) {
                int num = json.getInt("gameId");
                if (num == 1) {
                    role.setGameName("LOL");
                } else if (num == 2) {
                    role.setGameName("WOW");
                } else if (num == 3) {
                    role.setGameName("DOTA2");
                } else {
                    role.setGameName("其他");
                }
            }
            if (hasPropValue(json, "maxnum")) {
                role.setMemberNum(json.getInt("maxnum"));
            }
            // Computes the distance on the client with Distance.GetDistance, passing the device's
            // current lng/lat from SunflowerApp and then the entry's lng/lat, in that order, and
            // stores the double as text. Only "lat" is checked, so "lng" must also be present
            // whenever "lat" is, or getDouble throws.
            if (hasPropValue(json, "lat")) {
                double distance = Distance.GetDistance(SunflowerApp.getLng(), SunflowerApp.getLat(),
                        json.getDouble("lng"), json.getDouble("lat"));
                role.setDistance(String.valueOf(distance));
            }
            if (hasPropValue(json, "address")) {
                role.setAddress(json.getString("address"));
            }
            // The owner object fills the creator avatar, id, name, age and gender. It is read with
            // get() and cast, so a non-object "owner" value causes ClassCastException.
            if (hasPropValue(json, "owner")) {
                JSONObject joo = (JSONObject) json.get("owner");
                if (hasPropValue(joo, "userId"))
                    role.setCreatorId(joo.getString("userId"));
                if (hasPropValue(joo, "figureUrl"))
                    role.setCreatorImageURL(joo.getString("figureUrl"));
                if (hasPropValue(joo, "nickname"))
                    role.setCreatorName(joo.getString("nickname"));
                // The age comes from the birthday text through TimeConversion.calAgeByBirth and is
                // then parsed as an Integer. If the date cannot be parsed or the result is not a
                // number, the stack trace is printed, the age is left unset, and conversion
                // continues.
                if (hasPropValue(joo, "birthday")) {
                    try {
                        role.setCreatorAge(Integer.valueOf(TimeConversion.calAgeByBirth(joo.getString("birthday"))));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // The gender is parsed from its text form with Integer.valueOf. Unlike the
                // birthday step, nothing catches an error here, so a non-numeric gender throws
                // NumberFormatException out of the method.
                if (hasPropValue(joo, "gender"))
                    role.setCreatorGender(Integer.valueOf(joo.getString("gender")));
            }
            mList.add(role);
        }
        return mList;
    }

    /**
     * 根据jsonobject 转化成群
     *
     * @param joid
     * @return
     * @throws JSONException
     */
    public static Group JsonToGroup(JSONObject joid) throws JSONException {
        // Builds a full group detail view: the group's own fields, its creator from the required
        // "owner" object, a summary of its realms from the required "realms" array, and, if
        // present, its members.
        Group group = new Group();
        if (hasPropValue(joid, "fgId"))
            group.setGroupId(joid.getString("fgId"));
        if (hasPropValue(joid, "groupNo"))
            group.setGroupNo(joid.getString("groupNo"));
        if (hasPropValue(joid, "groupName"))
            group.setGroupName(joid.getString("groupName"));    //群名称
        if (hasPropValue(joid, "groupIcon"))
            group.setGroupImageURL(joid.getString("groupIcon"));//群icon
        if (hasPropValue(joid, "groupDes"))
            group.setDescription(joid.getString("groupDes"));   //描述
        if (hasPropValue(joid, "gameName"))                 //游戏名称
            group.setGameName(joid.getString("gameName"));
        if (hasPropValue(joid, "createTime"))
            group.setCreatDate(joid.getString("createTime"));   //创建时间
        // "num" is stored as the active (current) member count and "maxnum" as the capacity. Both
        // use getInt, so a value that is not numeric throws.
        if (hasPropValue(joid, "num"))
            group.setActiveNum(joid.getInt("num"));             //当前群活跃数［人数］
        if (hasPropValue(joid, "maxnum"))
            group.setMemberNum(joid.getInt("maxnum"));          //最大允许容纳数
        if (hasPropValue(joid, "chatgroupId"))
            group.setChatgroupId(joid.getString("chatgroupId"));
        if (hasPropValue(joid, "lng")) {
            group.setLng(joid.getDouble("lng"));
        }
        if (hasPropValue(joid, "lat")) {
            group.setLat(joid.getDouble("lat"));
        }
        // Unlike the list overload, this method takes the distance as the server sends it and does
        // not compute it from the device location. lng and lat are each stored as raw coordinates
        // under their own checks.
        if (hasPropValue(joid, "distance")) {
            group.setDistance(joid.getString("distance"));
        }
        if (hasPropValue(joid, "address")) {
            group.setAddress(joid.getString("address"));
        }
        // "join" is stored as an int flag saying whether the current user is already in the group;
        // the value is passed through unchanged.
        if (hasPropValue(joid, "join")) {
            group.setIsUserInGroup(joid.getInt("join"));
        }
        // "owner" is read with get() and no presence check, so a detail response without it throws
        // JSONException before any creator field is set. The reads that follow are the same as the
        // owner block in the list overload.
        JSONObject joc = (JSONObject) joid.get("owner");
        if (hasPropValue(joc, "userId")) {
            group.setCreatorId(joc.getString("userId"));
        }
        if (hasPropValue(joc, "figureUrl")) {
            group.setCreatorImageURL(joc.getString("figureUrl"));
        }
        if (hasPropValue(joc, "nickname")) {
            group.setCreatorName(joc.getString("nickname"));
        }
        if (hasPropValue(joc, "birthday")) {
            try {
                group.setCreatorAge(Integer.valueOf(TimeConversion.calAgeByBirth(joc.getString("birthday"))));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (hasPropValue(joc, "gender")) {
            group.setCreatorGender(Integer.valueOf(joc.getString("gender")));
        }
        // Every realm adds its localeId, then its gameName, then one space. For example, two
        // realms {localeId "1", gameName "WOW"} and {localeId "2"} give "1WOW 2 ". The string is
        // stored as the creator role, trailing space included. "realms" is required; without it,
        // get() throws.
        JSONArray jar = (JSONArray) joid.get("realms");
        StringBuffer sb = new StringBuffer();
        for (int k = 0; k < jar.length(); k++) {
            JSONObject jor = (JSONObject) jar.get(k);
            if (hasPropValue(jor, "localeId")) {
                sb.append(jor.getString("localeId"));
            }
            if (hasPropValue(jor, "gameName")) {
                sb.append(jor.getString("gameName"));
            }
            sb.append(" ");
        }
        group.setCreatorRole(sb.toString());
        // Members are optional. A missing or empty "members" array returns the group as it stands,
        // with no member list filled in.
        if (!joid.has("members"))
            return group;
        if (joid.getJSONArray("members").length() == 0)
            return group;
        JSONArray jam = (JSONArray) joid.get("members");
        // Each member is converted with jsonToSimpleGroupMember and appended to the list the
        // Group's getter returns, so that list must already exist on a new Group.
        for (int j = 0; j < jam.length(); j++) {
            JSONObject member = (JSONObject) jam.get(j);
            SimpleGroupMember groupMember = jsonToSimpleGroupMember(member);
            group.getSimpleGroupMembers().add(groupMember);
        }
        return group;
    }

    /**
     * 根据JSONarray数组转化成照片数组
     *
     * @param array
     * @return
     * @throws JSONException
     */
    public static List<Photo> JsonToPhotoWall(JSONArray array) throws JSONException {
        // Converts photo-wall entries. Absolute URLs are kept as they are, and relative paths are
        // resolved against the stored server address. Entries whose URL cannot be used are still
        // added, but without an image URL.
        List<Photo> mList = new ArrayList<Photo>();
        for (int m = 0; m < array.length(); m++) {
            Photo role = new Photo();
            JSONObject json = (JSONObject) array.get(m);
            if (hasPropValue(json, "picPos"))
                role.setPicPos(json.getString("picPos"));
            if (hasPropValue(json, "ownerId"))
                role.setOwnerId(json.getString("ownerId"));
            if (hasPropValue(json, "picUrl")) {
                // A picUrl that does not start with "http" is treated as a path on this app's
                // server. It is used only if it ends in .jpg, .jpeg, .png or .gif, and then
                // becomes ip + ":" + port + path from SharePreferenceUtil. For example,
                // "/up/a.png" becomes "<ip>:<port>/up/a.png". Any other extension leaves imgUrl
                // unset.
                if (!json.getString("picUrl").startsWith("http")) {
                    if (json.getString("picUrl").endsWith(".jpg") ||
                            json.getString("picUrl").endsWith(".jpeg") ||
                            json.getString("picUrl").endsWith(".png") ||
                            json.getString("picUrl").endsWith(".gif")) {
                        role.setImgUrl(SharePreferenceUtil.getInstance().getIp() + ":" +
                                SharePreferenceUtil.getInstance().getPort() + json.getString("picUrl"));
                    }
                } else {
                    role.setImgUrl(json.getString("picUrl"));
                }
                // photoId is read only inside the picUrl branch, so an entry without a usable
                // picUrl key also leaves picId unset, even when photoId is present.
                if (hasPropValue(json, "photoId"))
                    role.setPicId(json.getString("photoId"));
            }
            mList.add(role);
        }
        return mList;
    }


    /**
     * 根据JSONarray数组转化成游戏数组
     *
     * @param array
     * @return
     * @throws JSONException
     */
    public static List<Game> JsonToGame(JSONArray array) throws JSONException {
        // Produces a Game for every array element, each with name, id and, where the URL rules
        // allow, an icon. The member converter builds its own Game objects inline and does not
        // call this method.
        List<Game> mList = new ArrayList<Game>();
        for (int m = 0; m < array.length(); m++) {
            Game role = new Game();
            JSONObject json = (JSONObject) array.get(m);
            if (hasPropValue(json, "gameName"))
                role.setGameName(json.getString("gameName"));
            if (hasPropValue(json, "gameId"))
                role.setGameId(json.getString("gameId"));
            // An icon starting with "http" is stored verbatim. A relative icon is resolved against
            // the stored host and port only when it ends in ".jpg".
            if (hasPropValue(json,"gameIcon")){
                if(!json.getString("gameIcon").startsWith("http")){
                    if(json.getString("gameIcon").endsWith(".jpg")){
                        role.setGameIcon(SharePreferenceUtil.getInstance().getIp()+":"+
                                SharePreferenceUtil.getInstance().getPort()+json.getString("gameIcon"));
                    }
                }else{
                    role.setGameIcon(json.getString("gameIcon"));
                }
            }
            mList.add(role);
        }
        return mList;
    }

    /**
     * 根据服务器返回的json对象数组转化成gameLocal
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static List<GameLocale> jsonToGameLocale(JSONObject json) throws JSONException {
        // Unwraps "rows". Each row becomes a GameLocale, and its nested "realms" array is turned
        // into GameRealmServer objects and appended to the locale's own realm list. A row without
        // realms still gives a locale with an empty list.
        JSONArray ja = json.getJSONArray("rows");
        List<GameLocale> list = new ArrayList<GameLocale>();
        for (int i = 0; i < ja.length(); i++) {
            GameLocale gs = new GameLocale();
            JSONObject obj = ja.getJSONObject(i);
            // jsonToGameRealmServer converts each realm object separately, so each realm keeps its
            // own localeId and gameId as the server sent them; nothing is copied from the
            // enclosing locale.
            if (hasPropValue(obj, "realms")) {
                JSONArray jsa = obj.getJSONArray("realms");
                for (int j = 0; j < jsa.length(); j++) {
                    gs.getRealmsList().add(jsonToGameRealmServer(jsa.getJSONObject(j)));
                }
            }
            if (hasPropValue(obj, "localeName")) {
                gs.setLocaleName(obj.getString("localeName"));
            }
            if (hasPropValue(obj, "localeId")) {
                gs.setLocaleId(obj.getString("localeId"));
            }
            if (hasPropValue(obj, "gameId")) {
                gs.setGameId(obj.getString("gameId"));
            }
            list.add(gs);
        }
        return list;
    }

    /**
     * json对象转化成 gamerealmserver（服务器）
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static GameRealmServer jsonToGameRealmServer(JSONObject json) throws JSONException {
        // Maps a single realm. The server's realmName and realmId become the server name and id,
        // and localeId and gameId are copied as text.
        GameRealmServer realm = new GameRealmServer();
        if (hasPropValue(json, "localeId")) {
            realm.setLocaleId(json.getString("localeId"));
        }
        if (hasPropValue(json, "realmName"))
            realm.setRealmServerName(json.getString("realmName"));
        if (hasPropValue(json, "realmId"))
            realm.setRealmServerId(json.getString("realmId"));
        if (hasPropValue(json, "gameId")) {
            realm.setGameId(json.getString("gameId"));
        }
        return realm;
    }

    /**
     * 根据jsonarray对象数组转化成动态数组
     *
     * @param array
     * @return
     * @throws JSONException
     */
    public static List<Dynamic> jsonToDynamic(JSONArray array) throws JSONException {
        // Converts a list of posts. It uses the same key mapping as the single-object overload
        // below, so a change to one should be made in the other too. The member converter uses
        // this method for "newsList".
        List<Dynamic> list = new ArrayList<Dynamic>();
        for (int i = 0; i < array.length(); i++) {
            Dynamic dynamic = new Dynamic();
            JSONObject joid = (JSONObject) array.get(i);
            if (hasPropValue(joid, "id"))
                dynamic.setDynamicId(joid.getString("id"));
            if (hasPropValue(joid, "content"))
                dynamic.setContent(joid.getString("content"));
            if (hasPropValue(joid, "pubTime"))
                dynamic.setDate(joid.getString("pubTime"));
            if (hasPropValue(joid, "nickname"))
                dynamic.setMemberName(joid.getString("nickname"));
            if (hasPropValue(joid, "figureUrl"))
                dynamic.setMemberImageURL(joid.getString("figureUrl"));
            // Gender and the comment, reward and like counts are read with getInt; the distance is
            // kept as the text the server sent.
            if (hasPropValue(joid, "gender"))
                dynamic.setMemberGender(joid.getInt("gender"));
            if (hasPropValue(joid, "commentNum"))
                dynamic.setCommentsNum(joid.getInt("commentNum"));
            if (hasPropValue(joid, "rewardNum"))
                dynamic.setRewardsNum(joid.getInt("rewardNum"));
            if (hasPropValue(joid, "likeNum"))
                dynamic.setPraisesNum(joid.getInt("likeNum"));
            if (hasPropValue(joid, "distance"))
                dynamic.setDistance(joid.getString("distance"));
            if (hasPropValue(joid, "lng")) {
                dynamic.setLng(joid.getDouble("lng"));
            }
            if (hasPropValue(joid, "lat")) {
                dynamic.setLat(joid.getDouble("lat"));
            }
            if (hasPropValue(joid, "userId"))
                dynamic.setMemberId(joid.getString("userId"));
            if (hasPropValue(joid, "userNo")) {
            }
            // "liking" is read with getBoolean and marks whether the current user has liked the
            // post. org.json also accepts the strings "true" and "false" here.
            if (hasPropValue(joid, "liking"))
                dynamic.setPraise(joid.getBoolean("liking"));
            if (hasPropValue(joid, "location"))
                dynamic.setAddress(joid.getString("location"));
            // Each picture entry is turned into text and trimmed before it is appended to the
            // post's existing picture list, so stray spaces around a URL are removed. Entries are
            // not checked, so a JSON null element is added as the text "null".
            if (hasPropValue(joid, "pics")) {
                JSONArray japics = (JSONArray) joid.get("pics");
                for (int j = 0; j < japics.length(); j++) {
                    dynamic.getPictureURL().add(japics.get(j).toString().trim());
                }
            }
            list.add(dynamic);
        }
        return list;
    }

    /**
     * 根据jsonobject对象转化成动态
     *
     * @param joid
     * @return
     * @throws JSONException
     */
    public static Dynamic jsonToDynamic(JSONObject joid) throws JSONException {
        // Converts a single post object with exactly the same key mapping as the list overload,
        // including the trimmed picture URLs and the boolean "liking" flag.
        Dynamic dynamic = new Dynamic();
        if (hasPropValue(joid, "id"))
            dynamic.setDynamicId(joid.getString("id"));
        if (hasPropValue(joid, "content"))
            dynamic.setContent(joid.getString("content"));
        if (hasPropValue(joid, "pubTime"))
            dynamic.setDate(joid.getString("pubTime"));
        if (hasPropValue(joid, "nickname"))
            dynamic.setMemberName(joid.getString("nickname"));
        if (hasPropValue(joid, "figureUrl"))
            dynamic.setMemberImageURL(joid.getString("figureUrl"));
        if (hasPropValue(joid, "gender"))
            dynamic.setMemberGender(joid.getInt("gender"));
        if (hasPropValue(joid, "commentNum"))
            dynamic.setCommentsNum(joid.getInt("commentNum"));
        if (hasPropValue(joid, "rewardNum"))
            dynamic.setRewardsNum(joid.getInt("rewardNum"));
        if (hasPropValue(joid, "likeNum"))
            dynamic.setPraisesNum(joid.getInt("likeNum"));
        if (hasPropValue(joid, "distance"))
            dynamic.setDistance(joid.getString("distance"));
        if (hasPropValue(joid, "lng")) {
            dynamic.setLng(joid.getDouble("lng"));
        }
        if (hasPropValue(joid, "lat")) {
            dynamic.setLat(joid.getDouble("lat"));
        }
        if (hasPropValue(joid, "userId"))
            dynamic.setMemberId(joid.getString("userId"));
        if (hasPropValue(joid, "userNo")) {
        }
        if (hasPropValue(joid, "liking"))
            dynamic.setPraise(joid.getBoolean("liking"));
        if (hasPropValue(joid, "location"))
            dynamic.setAddress(joid.getString("location"));
        if (hasPropValue(joid, "pics")) {
            JSONArray japics = (JSONArray) joid.get("pics");
            for (int j = 0; j < japics.length(); j++) {
                dynamic.getPictureURL().add(japics.get(j).toString().trim());
            }
        }
        return dynamic;
    }

    /**
     * 根据jsonobject（）对象转化成member
     *
     * @param jsonObj
     * @return
     * @throws JSONException
     */
    public static Member jsonToMember(JSONObject jsonObj) throws JSONException {
        // Builds the full profile for one user from the first element of "rows". It covers scalar
        // fields, favourite games, cafes, joined groups, bound roles, the photo wall, recent posts
        // and the yokaer data block. It passes each nested array to the matching converter in this
        // class.
        Member member = new Member();
        JSONArray array = jsonObj.getJSONArray("rows");
        // If "rows" is empty the method returns null instead of an empty Member, so callers must
        // check for null. A response with no "rows" key at all throws JSONException.
        if(array.length()==0){
            member = null;
        }else{
            JSONObject json = (JSONObject) array.get(0);
            if (hasPropValue(json, "userId"))  // 用户id
                member.setPlayerId(json.getString("userId"));
            if (hasPropValue(json, "yokaer"))   //是否是有咖师
                member.setYokaer(json.getBoolean("yokaer"));
            if (hasPropValue(json, "figureUrl"))
                member.setThmPhotoURL(json.getString("figureUrl"));
            if (hasPropValue(json, "nickname"))
                member.setNickname(json.getString("nickname"));
            if (hasPropValue(json, "gender"))
                member.setGender("" + json.getInt("gender"));
            if (hasPropValue(json, "age"))
                member.setAge(json.getString("age"));
            // The birthday is trimmed and stored, and a successful age calculation then overwrites
            // any age set from the "age" key just above. If parsing fails, the stack trace is
            // printed and the server's age (if any) stays.
            if (hasPropValue(json, "birthday")){
                String birthday = json.getString("birthday").trim();
                member.setBirthday(birthday);
            try {
                member.setAge(TimeConversion.calAgeByBirth(birthday));
            } catch (ParseException e) {
                e.printStackTrace();
                }
            }
            if (hasPropValue(json, "cityName"))
                member.setCityName(json.getString("cityName"));
            // The city name from "cityId" overwrites the one from "cityName" whenever the lookup
            // returns a non-empty name. If that name contains "区", the two-argument lookup with
            // true is used instead, and its result is stored even if it is empty.
            if (hasPropValue(json, "cityId")) {
                String cityId = json.getString("cityId");
                String cityName = AreaDataSource.findCityNameByCode(cityId);
                if (cityId != null && cityId.length() != 0 && !"".equals(cityName) && null != cityName) {
                    if (!cityName.contains("区")) {
                        member.setCityName(cityName);
                    } else {
                        String cityName1 = AreaDataSource.findCityNameByCode(cityId, true);
                        member.setCityName(cityName1);
                    }
                }
            }
            if (hasPropValue(json, "des"))
                member.setExplanation(json.getString("des"));
            if (hasPropValue(json, "userNo"))
                member.setUserNo(json.getString("userNo"));
            if (hasPropValue(json, "followNum"))
                member.setFollowNum(json.getInt("followNum"));
            if (hasPropValue(json, "rewardNum"))
                member.setRewardsNum(json.getInt("rewardNum"));
            if (hasPropValue(json, "favourNum"))
                member.setPraisesNum(json.getInt("favourNum"));
            // Favourite games are built inline, and the inner keys are checked only with has(),
            // not hasPropValue. This list and every nested collection below are set only when
            // their array is non-empty; otherwise the Member keeps its default value.
            if (json.has("games")) {
                if (!(json.getJSONArray("games").length() == 0)) {
                    JSONArray jag = json.getJSONArray("games");
                    List<Game> gl = new ArrayList<Game>();
                    for (int i = 0; i < jag.length(); i++) {
                        JSONObject jo = (JSONObject) jag.get(i);
                        Game g = new Game();
                        if (jo.has("gameId"))
                            g.setGameId(jo.getString("gameId"));
                        if (jo.has("gameName"))
                            g.setGameName(jo.getString("gameName"));
                        gl.add(g);
                    }
                    member.setFavoriteGame(gl);
                }
            }
            // "bars" uses the bar-prefixed cafe converter (the JSONArray overload of JsonToCafe),
            // wrapped in a FavoriteNetCafes holder.
            if (json.has("bars")) {
                if (!(json.getJSONArray("bars").length() == 0)) {
                    JSONArray protectbar = json.getJSONArray("bars");
                    FavoriteNetCafes cafe = new FavoriteNetCafes();
                    cafe.setNetCafes(JsonToCafe(protectbar));
                    member.setFavoriteNetCafes(cafe);
                }
            }
            // Joined groups go through the list overload of JsonToGroup. That overload computes
            // each group's distance from the device location if the group carries "lat".
            if (json.has("fgroups")) {
                if (!(json.getJSONArray("fgroups").length() == 0)) {
                    JSONArray joinedGroup = json.getJSONArray("fgroups");
                    JoinedGroup groups = new JoinedGroup();
                    groups.setGroups(JsonToGroup(joinedGroup));
                    member.setJoinedGroup(groups);
                }
            }
            if (json.has("gameCharas")) {
                if (!(json.getJSONArray("gameCharas").length() == 0)) {
                    JSONArray bindRole = json.getJSONArray("gameCharas");
                    BindedGameRoles bindedGameRoles = new BindedGameRoles();
                    bindedGameRoles.setGameRoles(JsonToRole(bindRole));
                    member.setBindedGameRoles(bindedGameRoles);
                }
            }
            // Each converted photo is added through the PhotosWall append method in server order,
            // including entries whose image URL was left unset.
            if (json.has("photoWall")) {
                if (!(json.getJSONArray("photoWall").length() == 0)) {
                    JSONArray photoWall = json.getJSONArray("photoWall");
                    PhotosWall playerPhotosWall = new PhotosWall();
                    for (Photo photo : JsonToPhotoWall(photoWall))
                        playerPhotosWall.apendPhotosURL(photo);
                    member.setPlayerPhotosWall(playerPhotosWall);
                }
            }
            // Every post gets totalNum equal to the length of the newsList array. For example,
            // three posts each get totalNum 3. The posts are added to the Member's existing list,
            // not to a replacement list.
            if (json.has("newsList")) {
                if (!(json.getJSONArray("newsList").length() == 0)) {
                    JSONArray newsList = json.getJSONArray("newsList");
                    List<Dynamic> listdymaic = jsonToDynamic(newsList);
                    for (Dynamic mydanamic : listdymaic) {
                        mydanamic.setTotalNum(json.getJSONArray("newsList").length());
                        member.getMyDynamics().add(mydanamic);
                    }
                }
            }
            // This has-and-not-"null" test is the same check hasPropValue makes, written out in
            // full.
            if (json.has("yokaerData") && !json.getString("yokaerData").equals("null")) {
                JSONObject data = json.getJSONObject("yokaerData");
                YokaerData yokaData = new YokaerData();
                if (hasPropValue(data, "hotScore"))
                    yokaData.setHotScore(data.getInt("hotScore"));
                if (hasPropValue(data, "score"))
                    yokaData.setScore(data.getInt("score"));
                if (hasPropValue(data, "orderNum"))
                    yokaData.setOrderNum(data.getInt("orderNum"));
                if (hasPropValue(data, "appraiseNum"))
                    yokaData.setAppraiseNum(data.getInt("appraiseNum"));
                if (hasPropValue(data, "online"))
                    yokaData.setOnLine(data.getBoolean("online"));
                // The online and offline prices each sit in a nested object whose "price" is kept
                // as text. The inner key is checked with has() only, so a JSON null price is
                // stored as "null".
                if (hasPropValue(data, "onlinePrice")) {
                    JSONObject object = data.getJSONObject("onlinePrice");
                    if (object.has("price"))
                        yokaData.setOnLinePrice(object.getString("price"));
                }
                if (hasPropValue(data, "offline"))
                    yokaData.setOffLine(data.getBoolean("offline"));
                if (hasPropValue(data, "offlinePrice")) {
                    JSONObject object = data.getJSONObject("offlinePrice");
                    if (object.has("price"))
                        yokaData.setOffLinePrice(object.getString("price"));
                }
                if (hasPropValue(data, "likeNum"))
                    yokaData.setLikeNum(data.getInt("likeNum"));
                member.setData(yokaData);
            }
        }
        return member;
    }

    /**
     * 根据jsonArray转化成用户消费记录
     *
     * @param array
     * @return
     * @throws JSONException
     */
    public static List<RecordOfConsumption> jsonToConsumption(JSONArray array) throws JSONException {
        // Maps spending records. Type, time, money and status come from the top level; the paying
        // user and the target user come from the nested "user" and "target" objects.
        List<RecordOfConsumption> conList = new ArrayList<RecordOfConsumption>();
        for (int i = 0; i < array.length(); i++) {
            RecordOfConsumption cons = new RecordOfConsumption();
            JSONObject job = array.getJSONObject(i);
            if (hasPropValue(job, "type")) {
                cons.setType(job.getString("type"));
            }
            if (hasPropValue(job, "time")) {
                cons.setDate(job.getString("time"));
            }
            if (hasPropValue(job, "money")) {
                cons.setMoney(job.getString("money"));
            }
            // The user's avatar and nickname fill the reward image and reward name fields; userId
            // fills the record's user id.
            if (job.has("user") && job.getJSONObject("user") != null) {
                JSONObject user = job.getJSONObject("user");
                if (hasPropValue(user, "userId")) {
                    cons.setUserId(user.getString("userId"));
                }
                if (hasPropValue(user, "figureUrl")) {
                    cons.setRewardImageUrl(user.getString("figureUrl"));
                }
                if (hasPropValue(user, "nickname")) {
                    cons.setRewardName(user.getString("nickname"));
                }
            }
            // From "target" only the nickname is used, stored as the target name.
            if (job.has("target") && job.getJSONObject("target") != null) {
                JSONObject tagart = job.getJSONObject("target");
                if (hasPropValue(tagart, "nickname")) {
                    cons.setTagartName(tagart.getString("nickname"));
                }
            }

            if (hasPropValue(job, "status")) {
                cons.setStatus(job.getString("status"));
            }
            conList.add(cons);
        }
        return conList;
    }

    /**
     * 根据jsonArray转化成充值记录
     *
     * @param array
     * @return
     * @throws JSONException
     */
    public static List<ChargeRecord> jsonToChargeRecord(JSONArray array) throws JSONException {
        // Maps top-up records. None of the fields are parsed further: money, status and time are
        // kept as text.
        List<ChargeRecord> crlist = new ArrayList<ChargeRecord>();
        for (int i = 0; i < array.length(); i++) {
            ChargeRecord cr = new ChargeRecord();
            JSONObject job = array.getJSONObject(i);
            if (hasPropValue(job, "money")) {
                cr.setMoney(job.getString("money"));
            }
            if (hasPropValue(job, "status")) {
                cr.setStatus(job.getString("status"));
            }
            if (hasPropValue(job, "time")) {
                cr.setDate(job.getString("time"));
            }
            // Each record gets the same image: the current user's avatar URL stored in
            // SharePreferenceUtil, not a value from the JSON. It is set only when that stored URL
            // is not the empty string.
            if (!"".equals(SharePreferenceUtil.getInstance().getFigureUrl())) {
                cr.setImgUrl(SharePreferenceUtil.getInstance().getFigureUrl());
            }
            crlist.add(cr);
        }
        return crlist;
    }

    /**
     * 根据jsonobject转化成wowinfo
     *
     * @param job
     * @return
     * @throws JSONException
     */
    public static WowInfo jsonToWowInfo(JSONObject job) throws JSONException {
        // Fills the character profile fields as text, then the optional arena (PvP) list and raid
        // (PvE) list. Each list is set only when its key is present.
        WowInfo info = new WowInfo();
        if (hasPropValue(job, "realmName")) {
            info.setRealmName(job.getString("realmName"));
        }
        if (hasPropValue(job, "charaName")) {
            info.setCharaName(job.getString("charaName"));
        }
        if (hasPropValue(job, "itemLevelEquipped")) {
            info.setItemLevelEquipped(job.getString("itemLevelEquipped"));
        }
        if (hasPropValue(job, "itemLevel")) {
            info.setItemLevel(job.getString("itemLevel"));
        }
        if (hasPropValue(job, "charaIcon")) {
            info.setCharaIcon(job.getString("charaIcon"));
        }
        if (hasPropValue(job, "charaLevel")) {
            info.setCharaLevel(job.getString("charaLevel"));
        }
        if (hasPropValue(job, "charaClass")) {
            info.setCharaClass(job.getString("charaClass"));
        }
        if (hasPropValue(job, "race")) {
            info.setRace(job.getString("race"));
        }
        if (hasPropValue(job, "gender")) {
            info.setGender(job.getString("gender"));
        }
        if (hasPropValue(job, "achievementPoints")) {
            info.setAchievementPoints(job.getString("achievementPoints"));
        }
        if (hasPropValue(job, "guild")) {
            info.setGuild(job.getString("guild"));
        }
        // "arenaList" is checked with has() alone, so a key that is present but JSON null makes
        // getJSONArray throw. The raid list below uses hasPropValue and simply skips a null value.
        if (job.has("arenaList")) {
            JSONArray jar = job.getJSONArray("arenaList");
            List<WowPVP> pvplist = new ArrayList<WowPVP>();
            for (int k = 0; k < jar.length(); k++) {
                JSONObject jpv = jar.getJSONObject(k);
                WowPVP pvp = new WowPVP();
                if (hasPropValue(jpv, "slug")) {
                    pvp.setSlug(jpv.getString("slug"));
                }
                if (hasPropValue(jpv, "rating")) {
                    pvp.setRating(jpv.getString("rating"));
                }
                if (hasPropValue(jpv, "seasonPlayed")) {
                    pvp.setSeasonPlayed(jpv.getString("seasonPlayed"));
                }
                if (hasPropValue(jpv, "seasonWon")) {
                    pvp.setSeasonWon(jpv.getString("seasonWon"));
                }
                if (hasPropValue(jpv, "seasonLost")) {
                    pvp.setSeasonLost(jpv.getString("seasonLost"));
                }
                pvplist.add(pvp);
            }
            info.setPvpList(pvplist);
        }
        // Each raid entry records its kill counts per difficulty (LFR, normal, heroic, mythic) and
        // the boss field, all as text.
        if (hasPropValue(job, "raidList")) {
            JSONArray jar = job.getJSONArray("raidList");
            List<WowPVE> pvelist = new ArrayList<WowPVE>();
            for (int k = 0; k < jar.length(); k++) {
                JSONObject jpv = jar.getJSONObject(k);
                WowPVE pve = new WowPVE();
                if (hasPropValue(jpv, "raidName")) {
                    pve.setRaidName(jpv.getString("raidName"));
                }
                if (hasPropValue(jpv, "lfrKills")) {
                    pve.setLfrKills(jpv.getString("lfrKills"));
                }
                if (hasPropValue(jpv, "normalKills")) {
                    pve.setNormalKills(jpv.getString("normalKills"));
                }
                if (hasPropValue(jpv, "heroicKills")) {
                    pve.setHeroicKills(jpv.getString("heroicKills"));
                }
                if (hasPropValue(jpv, "mythicKills")) {
                    pve.setMythicKills(jpv.getString("mythicKills"));
                }
                if (hasPropValue(jpv, "boss")) {
                    pve.setBoss(jpv.getString("boss"));
                }
                pvelist.add(pve);
            }
            info.setPveList(pvelist);
        }
        return info;
    }

    /**
     * 根据JsonArray转化为查看附近的人
     *
     * @param jsonA
     * @return
     * @throws JSONException
     */
    public static List<NearbyOrBlackList> jsonToNBlack(JSONArray jsonA) throws JSONException {
        // Builds a nearby-or-blacklist entry for each element. Gender and age are kept as text,
        // the same way the server sends them.
        List<NearbyOrBlackList> nbList = new ArrayList<NearbyOrBlackList>();
        for (int i = 0; i < jsonA.length(); i++) {
            JSONObject json = jsonA.getJSONObject(i);
            NearbyOrBlackList nb = new NearbyOrBlackList();
            if (hasPropValue(json, "gender")) {
                nb.setMemberSex(json.getString("gender"));
            }
            if (hasPropValue(json, "nickname")) {
                nb.setMemberNickName(json.getString("nickname"));
            }
            if (hasPropValue(json, "figureUrl")) {
                nb.setMemberImageUrl(json.getString("figureUrl"));
            }
            if (hasPropValue(json, "age")) {
                nb.setMemberAge(json.getString("age"));
            }
            if (hasPropValue(json, "userId")) {
                nb.setMemberId(json.getString("userId"));
            }
            nbList.add(nb);
        }
        return nbList;
    }

    /**
     * json对象转化成 attention 对象  查看关注
     *
     * @param joid
     * @return
     * @throws JSONException
     */
    public static Attentions jsonToAttention(JSONObject joid) throws JSONException {
        // Maps a followed user. The nickname fills both the nick and nickName fields.
        // jsonToAttentions below maps the same keys in the same way.
        Attentions attentions = new Attentions();
        if (hasPropValue(joid, "userId"))
            attentions.setUserId(joid.getString("userId"));
        if (hasPropValue(joid, "nickname")) {
            attentions.setNick(joid.getString("nickname"));
            attentions.setNickName(joid.getString("nickname"));
        }
        if (hasPropValue(joid, "figureUrl")) {
            attentions.setPhoto(joid.getString("figureUrl"));
        }
        if (hasPropValue(joid, "age")) {
            attentions.setAge(joid.getString("age"));
        }
        if (hasPropValue(joid, "gender")) {
            attentions.setGender(joid.getString("gender"));
        }
        if (hasPropValue(joid, "longtime")) {
            attentions.setTime(joid.getString("longtime"));
        }

        if (hasPropValue(joid, "distance")) {
            attentions.setDistance(joid.getString("distance"));
        }
        return attentions;
    }

    /**
     * 根据jsonobject对象转化成comments对象
     *
     * @param joid
     * @return
     * @throws JSONException
     */
    public static Comment jsonToComment(JSONObject joid) throws JSONException {
        // Maps a comment. The author comes from the nested "writer" object and, for replies, the
        // user being replied to comes from "refWriter".
        Comment comment = new Comment();
        if (hasPropValue(joid, "uncId")) {
            comment.setCommentId(joid.getString("uncId"));
        }
        if (hasPropValue(joid, "content")) {
            comment.setContent(joid.getString("content"));
        }
        // "writer" is fetched with get() and cast, so a value that is present but not an object
        // causes ClassCastException.
        if (hasPropValue(joid, "writer")) {
            JSONObject jow = (JSONObject) joid.get("writer");
            if (hasPropValue(jow, "userId"))
                comment.setMemberId(jow.getString("userId"));
            if (hasPropValue(jow, "nickname"))
                comment.setMemberName(jow.getString("nickname"));
            if (hasPropValue(jow, "figureUrl"))
                comment.setMemberImageURL(jow.getString("figureUrl"));
        }
        if (hasPropValue(joid, "writeTime")) {
            comment.setDate(joid.getString("writeTime"));
        }
        if (hasPropValue(joid, "following")) {
            comment.setAttention(joid.getBoolean("following"));
        }
        // Inside "refWriter" the keys are checked with has() only. A JSON null userId, nickname or
        // figureUrl is therefore stored as the text "null", not skipped.
        if (hasPropValue(joid, "refWriter")) {
            JSONObject jow = (JSONObject) joid.get("refWriter");
            if (jow.has("userId")) {
                comment.setReplyMemberId(jow.getString("userId"));
            }
            if (jow.has("nickname")) {
                comment.setReplyMemberNickname(jow.getString("nickname"));
            }
            if (jow.has("figureUrl")) {
                comment.setReplyMemberFigureUrl(jow.getString("figureUrl"));
            }
        }
        return comment;
    }

    /**
     * json数据转化成打赏对象
     *
     * @param joid
     * @return
     * @throws JSONException
     */
    public static Reward jsonToReward(JSONObject joid) throws JSONException {
        // "rewardMoney" is required, because its getInt value is the constructor argument. If it
        // is missing or not numeric, JSONException is thrown before any other field is read.
        Reward reward = new Reward(joid.getInt("rewardMoney"));
        if (hasPropValue(joid, "userId"))
            reward.setMemberId(joid.getString("userId"));
        if (hasPropValue(joid, "nickname"))
            reward.setMemberName(joid.getString("nickname"));
        if (hasPropValue(joid, "figureUrl"))
            reward.setMemberImageURL(joid.getString("figureUrl"));
        // The distance is read as a double and the age as an int, both for display on the reward
        // entry. The server's userRewardId is stored through setPraiseId.
        if (hasPropValue(joid, "distance"))
            reward.setMemberDistance(joid.getDouble("distance"));
        if (hasPropValue(joid, "age"))
            reward.setMemberAge(joid.getInt("age"));
        if (hasPropValue(joid, "gender"))
            reward.setMemberGender(joid.getString("gender"));
        if (hasPropValue(joid, "userRewardId"))
            reward.setPraiseId(joid.getString("userRewardId"));
        if (hasPropValue(joid, "longtime"))
            reward.setLongTime(joid.getString("longtime"));
        return reward;
    }

    /**
     * 根据jsonobject对象转化成赞对象
     *
     * @param joid
     * @return
     * @throws JSONException
     */
    public static Praise jsonToPraise(JSONObject joid) throws JSONException {
        // Maps a like (praise) entry. The keys match jsonToReward except that there is no reward
        // amount and no id.
        Praise praise = new Praise();
        if (hasPropValue(joid, "userId"))
            praise.setMemberId(joid.getString("userId"));
        if (hasPropValue(joid, "nickname"))
            praise.setMemberName(joid.getString("nickname"));
        if (hasPropValue(joid, "figureUrl"))
            praise.setMemberImageURL(joid.getString("figureUrl"));
        if (hasPropValue(joid, "distance"))
            praise.setMemberDistance(joid.getDouble("distance"));
        if (hasPropValue(joid, "age"))
            praise.setMemberAge(joid.getInt("age"));
        if (hasPropValue(joid, "gender"))
            praise.setMemberGender(joid.getString("gender"));
        if (hasPropValue(joid, "longtime"))
            praise.setLongTime(joid.getString("longtime"));
        return praise;
    }

    /**
     * json对象转化成 Attentions 实体对象
     *
     * @param joid
     * @return
     * @throws JSONException
     */
    public static Attentions jsonToAttentions(JSONObject joid) throws JSONException {
        // Same mapping as jsonToAttention, kept as a separate entry point. Both must be changed
        // together if the followed-user keys change.
        Attentions attentions = new Attentions();
        if (hasPropValue(joid, "userId"))
            attentions.setUserId(joid.getString("userId"));
        if (hasPropValue(joid, "nickname")) {
            attentions.setNick(joid.getString("nickname"));
            attentions.setNickName(joid.getString("nickname"));
        }
        if (hasPropValue(joid, "figureUrl")) {
            attentions.setPhoto(joid.getString("figureUrl"));
        }
        if (hasPropValue(joid, "age")) {
            attentions.setAge(joid.getString("age"));
        }
        if (hasPropValue(joid, "gender")) {
            attentions.setGender(joid.getString("gender"));
        }
        if (hasPropValue(joid, "longtime")) {
            attentions.setTime(joid.getString("longtime"));
        }
        if (hasPropValue(joid, "distance")) {
            attentions.setDistance(joid.getString("distance"));
        }

        return attentions;
    }

    /**
     * json对象转化成 fans 实体对象
     *
     * @param joid
     * @return
     * @throws JSONException
     */
    public static Fans jsonToFans(JSONObject joid) throws JSONException {
        // Maps a follower (fan) with the same keys and field rules as the followed-user
        // converters, including the nickname being copied into both name fields.
        Fans fans = new Fans();
        if (hasPropValue(joid, "userId"))
            fans.setUserId(joid.getString("userId"));
        if (hasPropValue(joid, "nickname")) {
            fans.setNick(joid.getString("nickname"));
            fans.setNickName(joid.getString("nickname"));
        }
        if (hasPropValue(joid, "figureUrl")) {
            fans.setPhoto(joid.getString("figureUrl"));
        }
        if (hasPropValue(joid, "age")) {
            fans.setAge(joid.getString("age"));
        }
        if (hasPropValue(joid, "gender")) {
            fans.setGender(joid.getString("gender"));
        }
        if (hasPropValue(joid, "longtime")) {
            fans.setTime(joid.getString("longtime"));
        }
        if (hasPropValue(joid, "distance")) {
            fans.setDistance(joid.getString("distance"));
        }
        return fans;
    }

    /**
     * jsonarray 转化成nearbyplayer
     *
     * @param ja
     * @return
     * @throws JSONException
     */
    public static List<NearbyPlayer> jsonToNearbyPlayer(JSONArray ja) throws JSONException {
        // Converts nearby players. "longtime" is stored as the online time and "figureUrl" as the
        // thumbnail URL. The element mapping is the same as the single-object overload below.
        List<NearbyPlayer> list = new ArrayList<NearbyPlayer>();
        for (int i = 0; i < ja.length(); i++) {
            JSONObject joid = ja.getJSONObject(i);
            NearbyPlayer nearbyplayer = new NearbyPlayer();
            if (hasPropValue(joid, "distance")) {
                nearbyplayer.setDistance(joid.getString("distance"));
            }
            if (hasPropValue(joid, "nickname")) {
                nearbyplayer.setNickname(joid.getString("nickname"));
            }
            if (hasPropValue(joid, "gender")) {
                nearbyplayer.setGender(joid.getString("gender"));
            }
            if (hasPropValue(joid, "age")) {
                nearbyplayer.setAge(joid.getString("age"));
            }
            if (hasPropValue(joid, "figureUrl")) {
                nearbyplayer.setThmPhotoURL(joid.getString("figureUrl"));
            }
            if (hasPropValue(joid, "longtime")) {
                nearbyplayer.setOnLineTime(joid.getString("longtime"));
            }
            if (hasPropValue(joid, "userId")) {
                nearbyplayer.setPlayerId(joid.getString("userId"));
            }
            if (hasPropValue(joid, "userNo")) {
                nearbyplayer.setUserNo(joid.getString("userNo"));
            }
            list.add(nearbyplayer);
        }
        return list;
    }

    /**
     * jsonobject转化成nearbyplayer
     *
     * @param joid
     * @return
     * @throws JSONException
     */
    public static NearbyPlayer jsonToNearbyPlayer(JSONObject joid) throws JSONException {
        // Maps one nearby player with the same keys as the list overload. Every value except the
        // id is kept as text.
        NearbyPlayer nearbyplayer = new NearbyPlayer();
        if (hasPropValue(joid, "distance")) {
            nearbyplayer.setDistance(joid.getString("distance"));
        }
        if (hasPropValue(joid, "nickname")) {
            nearbyplayer.setNickname(joid.getString("nickname"));
        }
        if (hasPropValue(joid, "gender")) {
            nearbyplayer.setGender(joid.getString("gender"));
        }
        if (hasPropValue(joid, "age")) {
            nearbyplayer.setAge(joid.getString("age"));
        }
        if (hasPropValue(joid, "figureUrl")) {
            nearbyplayer.setThmPhotoURL(joid.getString("figureUrl"));
        }
        if (hasPropValue(joid, "longtime")) {
            nearbyplayer.setOnLineTime(joid.getString("longtime"));
        }
        if (hasPropValue(joid, "userId")) {
            nearbyplayer.setPlayerId(joid.getString("userId"));
        }
        if (hasPropValue(joid, "userNo")) {
            nearbyplayer.setUserNo(joid.getString("userNo"));
        }
        return nearbyplayer;
    }

    /**
     * jsonbject转化成SimpleGroupMember
     *
     * @param member
     * @return
     * @throws JSONException
     */
    public static SimpleGroupMember jsonToSimpleGroupMember(JSONObject member) throws JSONException {
        // Maps one group member, as used by the group detail converter. Gender is read as an int,
        // so a non-numeric gender throws JSONException.
        SimpleGroupMember groupMember = new SimpleGroupMember();
        if (hasPropValue(member, "userId")) {
            groupMember.setUserId(member.getString("userId"));
        }
        if (hasPropValue(member, "nickname")) {
            groupMember.setNickName(member.getString("nickname"));
        }
        if (hasPropValue(member, "joinTime")) {
            groupMember.setJoinTime(member.getString("joinTime"));
        }
        if (hasPropValue(member, "figureUrl")) {
            groupMember.setFigureUrl(member.getString("figureUrl"));
        }
        if (hasPropValue(member, "gender")) {
            groupMember.setGender(member.getInt("gender"));
        }
        return groupMember;
    }

    /**
     * jsobject对象转化成playMatchInfo对象
     *
     * @return
     * @throws JSONException
     */
    public static PlayerMatchInfo jsonToPlayerMatchInfo(JSONObject jop) throws JSONException {
        // Maps one player slot in a match room. "team" becomes the group number and "pos" the
        // position within the team, both as ints.
        PlayerMatchInfo player = new PlayerMatchInfo();
        if (hasPropValue(jop, "team")) {
            player.setGroupNo(jop.getInt("team"));
        }
        if (hasPropValue(jop, "pos")) {
            player.setPosition(jop.getInt("pos"));
        }
        if (hasPropValue(jop, "userId")) {
            player.setUserId(jop.getString("userId"));
        }
        if (hasPropValue(jop, "nickname")) {
            player.setNickName(jop.getString("nickname"));
        }
        if (hasPropValue(jop, "figureUrl")) {
            player.setAvatar(jop.getString("figureUrl"));
        }
        // The boolean "captain" flag is stored as 1 for true and 0 for false. If the key is
        // missing, the entity keeps its default.
        if (hasPropValue(jop, "captain")) {
            player.setIs_captain(jop.getBoolean("captain") ? 1 : 0);
        }
        if (hasPropValue(jop, "status")) {
            player.setStatus(jop.getInt("status"));
        }
        return player;
    }

    /**
     * jsonobject 对象转化成room 对象
     *
     * @param joid
     * @return
     * @throws JSONException
     */
    public static Room jsonToRoom(JSONObject joid) throws JSONException {
        // Builds a room from its top-level fields and then adds each entry of the optional
        // "players" array as a PlayerMatchInfo.
        Room room = new Room();
        if (hasPropValue(joid, "roomId")) {
            room.setRoomId(joid.getString("roomId"));
        }
        if (hasPropValue(joid, "captainId")) {
            room.setCaptainId(joid.getString("captainId"));
        }
        if (hasPropValue(joid, "chatgroupId")) {
            room.setChatgroupId(joid.getString("chatgroupId"));
        }
        if (hasPropValue(joid, "gameId")) {
            room.setGameId(joid.getString("gameId"));
        }
        // The server's "realmLocaleId" is stored as the room's localeId. Player count and team
        // size are read with getInt.
        if (hasPropValue(joid, "realmLocaleId")) {
            room.setLocaleId(joid.getString("realmLocaleId"));
        }
        if (hasPropValue(joid, "realmId")) {
            room.setRealmId(joid.getString("realmId"));
        }
        if (hasPropValue(joid, "title")) {
            room.setTitle(joid.getString("title"));
        }
        if (hasPropValue(joid, "createTime")) {
            room.setCreateTime(joid.getString("createTime"));
        }
        if (hasPropValue(joid, "playernum")) {
            room.setPlayerNum(joid.getInt("playernum"));
        }
        if (hasPropValue(joid, "teamsize")) {
            room.setTeamSize(joid.getInt("teamsize"));
        }
        if (hasPropValue(joid, "lng")) {
            room.setLng(joid.getDouble("lng"));
        }
        if (hasPropValue(joid, "lat")) {
            room.setLat(joid.getDouble("lat"));
        }
        // Players are added in array order to the Room's existing list through
        // jsonToPlayerMatchInfo. Each element must be a JSON object, or the cast fails.
        if (hasPropValue(joid, "players")) {
            JSONArray jap = (JSONArray) joid.get("players");
            for (int j = 0; j < jap.length(); j++) {
                JSONObject jop = (JSONObject) jap.get(j);
                PlayerMatchInfo player = jsonToPlayerMatchInfo(jop);
                room.getPlayers().add(player);
            }
        }
        return room;
    }

    /**
     * json对象转化成friend 对象
     *
     * @param joid
     * @return
     * @throws JSONException
     */
    public static Friend jsonToFriend(JSONObject joid) throws JSONException {
        // Maps a friend with game and realm context. Age and gender are read as ints, unlike the
        // text fields in the nearby-player converters.
        Friend friend = new Friend();
        if (hasPropValue(joid, "userId")) {
            friend.setUserId(joid.getString("userId"));
        }
        if (hasPropValue(joid, "nickname")) {
            friend.setNickName(joid.getString("nickname"));
        }
        if (hasPropValue(joid, "gameId")) {
            friend.setGameId(joid.getString("gameId"));
        }
        if (hasPropValue(joid, "gameName")) {
            friend.setGameName(joid.getString("gameName"));
        }
        if (hasPropValue(joid, "realmLocaleId")) {
            friend.setRealmLocaleId(joid.getString("realmLocaleId"));
        }
        if (hasPropValue(joid, "realmLocaleName")) {
            friend.setRealmLocaleName(joid.getString("realmLocaleName"));
        }
        if (hasPropValue(joid, "realmId")) {
            friend.setRealmId(joid.getString("realmId"));
        }
        if (hasPropValue(joid, "realmName")) {
            friend.setRealmName(joid.getString("realmName"));
        }
        if (hasPropValue(joid, "age")) {
            friend.setAge(joid.getInt("age"));
        }
        if (hasPropValue(joid, "gender")) {
            friend.setGender(joid.getInt("gender"));
        }
        if (hasPropValue(joid, "figureUrl")) {
            friend.setAvatar(joid.getString("figureUrl"));
        }
        return friend;
    }

    /**
     * Builds a Dota2 profile from the first row, with three optional lists: per-hero statistics,
     * recent matches and statistics per match type.
     */
    public static Dota2RoleInfo jsonToDota2RoleInfo(JSONObject joid) throws JSONException {
        Dota2RoleInfo info = new Dota2RoleInfo();
        // getJSONObject(0) throws JSONException when "rows" is empty or its first element is not
        // an object. An empty result therefore reaches the caller as an exception.
        JSONObject json = joid.getJSONArray("rows").getJSONObject(0);
        if (json == null) {
            info = null;
        } else {
            if (hasPropValue(json, "charaNo")){
                info.setCharaNo(json.getString("charaNo"));
            }
            if (hasPropValue(json, "charaName")){
                info.setCharaName(json.getString("charaName"));
            }
            if (hasPropValue(json, "charaIcon")){
                info.setCharaIcon(json.getString("charaIcon"));
            }
            // Each list is filled only when its array exists and is not empty. The elements are
            // passed to jsonToDota2Heros, jsonToDota2Matches and jsonToDota2Stats, and the results
            // are appended to the lists the info object already holds.
            if (json.has("heros")&&json.getJSONArray("heros").length()>0){
                JSONArray heros = json.getJSONArray("heros");
                for (int i = 0; i < heros.length(); i++) {
                    Dota2Heros hero = jsonToDota2Heros(heros.getJSONObject(i));
                    info.getHeros().add(hero);
                }
            }
            if (json.has("matchs")&&json.getJSONArray("matchs").length()>0){
                JSONArray heros = json.getJSONArray("matchs");
                for (int i = 0; i < heros.length(); i++) {
                    Dota2Matches hero = jsonToDota2Matches(heros.getJSONObject(i));
                    info.getMatchs().add(hero);
                }
            }
            if (json.has("stats")&&json.getJSONArray("stats").length()>0){
                JSONArray heros = json.getJSONArray("stats");
                for (int i = 0; i < heros.length(); i++) {
                    Dota2Stats hero = jsonToDota2Stats(heros.getJSONObject(i));
                    info.getStats().add(hero);
                }
            }
        }
        return info;
    }

    /**
     * Maps the statistics for one hero. Games played, win percentage and both KDA values are kept
     * as text, exactly as sent.
     */
    public static Dota2Heros jsonToDota2Heros(JSONObject json) throws JSONException {
        Dota2Heros hero = new Dota2Heros();
        if (hasPropValue(json,"hero")){
            hero.setHero(json.getString("hero"));
        }
        if (hasPropValue(json,"heroIcon")){
            hero.setHeroIcon(json.getString("heroIcon"));
        }
        if (hasPropValue(json,"num")){
            hero.setNum(json.getString("num"));
        }
        if (hasPropValue(json,"winPercent")){
            hero.setWinPercent(json.getString("winPercent"));
        }
        // "kda1" fills the KDA field and "kda2" the average-KDA field.
        if (hasPropValue(json,"kda1")){
            hero.setKda(json.getString("kda1"));
        }
        if (hasPropValue(json,"kda2")){
            hero.setAveKda(json.getString("kda2"));
        }
        return hero;
    }

    /**
     * Maps one recent match. All fields are text except "mvp", which is read as a boolean.
     */
    public static Dota2Matches jsonToDota2Matches(JSONObject json) throws JSONException {
        Dota2Matches hero = new Dota2Matches();
        if (hasPropValue(json,"hero")){
            hero.setHero(json.getString("hero"));
        }
        if (hasPropValue(json,"heroIcon")){
            hero.setHeroIcon(json.getString("heroIcon"));
        }
        if (hasPropValue(json,"type")){
            hero.setType(json.getString("type"));
        }
        if (hasPropValue(json,"result")){
            hero.setResult(json.getString("result"));
        }
        if (hasPropValue(json,"kda")){
            hero.setKda(json.getString("kda"));
        }
        if (hasPropValue(json,"mvp")){
            hero.setMvp(json.getBoolean("mvp"));
        }
        if (hasPropValue(json,"matchTime")){
            hero.setMatchTime(json.getString("matchTime"));
        }
        if (hasPropValue(json,"matchType")){
            hero.setMatchType(json.getString("matchType"));
        }
        return hero;
    }

    /**
     * Maps the totals for one match type: game count, win percentage and KDA, all as text.
     */
    public static Dota2Stats jsonToDota2Stats(JSONObject json) throws JSONException {
        Dota2Stats hero = new Dota2Stats();
        if (hasPropValue(json,"matchType")){
            hero.setMatchType(json.getString("matchType"));
        }
        if (hasPropValue(json,"num")){
            hero.setNum(json.getString("num"));
        }
        if (hasPropValue(json,"winPercent")){
            hero.setWinPercent(json.getString("winPercent"));
        }
        if (hasPropValue(json,"kda")){
            hero.setKda(json.getString("kda"));
        }
        return hero;
    }
}
