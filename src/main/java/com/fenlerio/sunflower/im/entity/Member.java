/*
 * Member profile that extends Player with nested collections (photo wall, favourite net cafes and
 * games, bound game roles, joined groups, four dynamic feeds, fans and attentions) and moves it
 * two ways: between Android components as a Parcel, and into LitePal as a DSMember row plus child
 * rows. Parceling writes ten strings and four ints in a fixed order, then one Bundle of lists, and
 * the Parcel constructor must read them back in exactly that order. Persistence starts with
 * query(), which maps playerId to a row id or -1, and createOrUpdate() and delete() branch on
 * that. locationSend, room, goon and AUTO_START_EXIT take part in neither path.
 */
package com.fenlerio.sunflower.im.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenlerio.sunflower.community.entity.Dynamic;
import com.fenlerio.sunflower.im.model.DSAttentions;
import com.fenlerio.sunflower.im.model.DSFans;
import com.fenlerio.sunflower.im.model.DSGroup;
import com.fenlerio.sunflower.im.model.DSMember;
import com.fenlerio.sunflower.im.model.DSPhoto;
import com.fenlerio.sunflower.searchMatch.entity.BindedGameRoles;
import com.fenlerio.sunflower.searchMatch.entity.Game;
import com.fenlerio.sunflower.searchMatch.entity.GameRole;
import com.fenlerio.sunflower.searchMatch.entity.Room;
import com.fenlerio.sunflower.searchMatch.model.DSGame;
import com.fenlerio.sunflower.searchMatch.model.DSGameRole;
import com.fenlerio.sunflower.subscribe.entity.FavoriteNetCafes;
import com.fenlerio.sunflower.subscribe.entity.NetCafe;
import com.fenlerio.sunflower.subscribe.model.DSNetCafe;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;

public class Member extends Player implements Parcelable{
	
	//Parcelable
	public static final Parcelable.Creator<Member> CREATOR = new Creator<Member>() {

		@Override
		public Member createFromParcel(Parcel source) {
			// Android reaches this through the static CREATOR to rebuild a Member from a Parcel;
			// newArray only allocates an array of nulls.
			return new Member(source);
		}
		@Override
		public Member[] newArray(int size) {
			return new Member[size];
		}
	};
	/**
	 * A Parcel carries no field names, so each read here must match its write in writeToParcel by
	 * position and type; one shifted read misaligns every later value.
	 */
	public Member(Parcel source) {
		// this() must run first so the nested containers (bindedGameRoles, favoriteNetCafes,
		// joinedGroup, playerPhotosWall) exist before the lines below call setters on them;
		// without it those getters return null and the calls throw.
		this();
		setPlayerId(source.readString());
		setNickname(source.readString());
		setBirthday(source.readString());
		setAge(source.readString());
		setGender(source.readString());
		setAddress(source.readString());
		setExplanation(source.readString());
		setThmPhotoURL(source.readString());
		setCityName(source.readString());
		setUserNo(source.readString());
		// The ten strings end here; the four ints follow as followNum, praisesNum, rewardsNum,
		// bindGameRolesId, the same order writeToParcel uses.
		setFollowNum(source.readInt());
		setPraisesNum(source.readInt());
		setRewardsNum(source.readInt());
		setBindGameRolesId(source.readInt());
		// The Member class loader lets the Bundle unmarshal the custom Parcelable items it holds;
		// entries are fetched by key, so their order is free, but each key string must equal the
		// one used in writeToParcel.
		Bundle bundle = source.readBundle(Member.class.getClassLoader());
		setYokaer(bundle.getBoolean("isyoka"));
		setData((YokaerData)bundle.getParcelable("data"));
		getBindedGameRoles().setGameRoles(bundle.getParcelableArrayList("gameRole"));
		setFavoriteGame(bundle.getParcelableArrayList("game"));
		getFavoriteNetCafes().setNetCafes(bundle.getParcelableArrayList("netCafe"));
		// The raw ArrayList casts let the untyped Parcelable lists from the Bundle be assigned to
		// the typed list fields.
		getJoinedGroup().setGroups((ArrayList)bundle.getParcelableArrayList("group"));
		setHotDynamics((ArrayList)bundle.getParcelableArrayList("hotDynamic"));
		setNearbyDynamics((ArrayList)bundle.getParcelableArrayList("nearbyDynamic"));
		setAttentionDynamics((ArrayList)bundle.getParcelableArrayList("attentionDynamic"));
		setMyDynamics((ArrayList)bundle.getParcelableArrayList("myDynamic"));
		// The photo count is restored as its own int, not derived from the size of the photo list
		// read on the next line.
		getPlayerPhotosWall().setPhotoNum(bundle.getInt("photoWall.photoNum"));
		getPlayerPhotosWall().setPhotos((ArrayList)bundle.getParcelableArrayList("photoWall.photos"));
		setFans((ArrayList)bundle.getParcelableArrayList("fans"));
		setAttentions((ArrayList)bundle.getParcelableArrayList("attentions"));
	}
	/**
	 * Log tag for the YKLog calls in query(), createOrUpdate() and delete(), also returned by
	 * getTAG().
	 */
	private final String TAG = "Member";
	//与精灵有关
	private	YokaerData data; 
	//是否为精灵
	private boolean isYokaer;
	//是否允许发送位置
	private boolean locationSend;
	
	/**
	 * Sent through the Parcel as a plain int but not copied into DSMember by createOrUpdate(); 0
	 * after the default constructor.
	 */
	private int bindGameRolesId;
	public int getBindGameRolesId() {
		return bindGameRolesId;
	}
	public void setBindGameRolesId(int bindGameRolesId) {
		this.bindGameRolesId = bindGameRolesId;
	}
	/**
	 * Boxed Boolean, true after the default constructor; a null passed to the setter is stored as
	 * is.
	 */
	public Boolean getAUTO_START_EXIT() {
		return AUTO_START_EXIT;
	}
	public void setAUTO_START_EXIT(Boolean aUTO_START_EXIT) {
		AUTO_START_EXIT = aUTO_START_EXIT;
	}
	public Boolean getGoon() {
		return goon;
	}

	public void setGoon(Boolean goon) {
		this.goon = goon;
	}
	//AUTO_START_EXIT不会记录在数据库,而且不在序列化中传递,都在内存中
	//goon不会记录在数据库,而且不在序列化中传递,都在内存中
	private Boolean AUTO_START_EXIT,goon;
	
	public Room getRoom() {
		return room;
	}
	public void setRoom(Room room) {
		this.room = room;
	}
	//来自哪个房间
	private Room room;
	/**
	 * Gives each collection field an empty container so callers and the Parcel constructor can
	 * iterate or fill them without null checks; the lists are ArrayList instances, which the casts
	 * in writeToParcel depend on.
	 */
	public Member() {
		super();
		this.playerPosition = new Position();
		this.playerPhotosWall = new PhotosWall();
		this.favoriteNetCafes = new FavoriteNetCafes();
		this.favoriteGame = new ArrayList<Game>();
		this.bindedGameRoles = new BindedGameRoles();
		this.joinedGroup = new JoinedGroup();
		this.hotDynamics = new ArrayList<Dynamic>();
		this.nearbyDynamics = new ArrayList<Dynamic>();
		this.attentionDynamics = new ArrayList<Dynamic>();
		this.myDynamics = new ArrayList<Dynamic>();
		this.fans = new ArrayList<Fans>();
		this.attentions = new ArrayList<Attentions>();
		room = null;
		goon = false;
		bindGameRolesId = 0;
		AUTO_START_EXIT = true;
		locationSend = true;//true:允许发送位置;false:不允许发送位置
		isYokaer = false;
		data = new YokaerData();
	}
	
	public YokaerData getData() {
		return data;
	}
	public void setData(YokaerData data) {
		this.data = data;
	}
	public boolean isYokaer() {
		return isYokaer;
	}
	public void setYokaer(boolean isYokaer) {
		this.isYokaer = isYokaer;
	}
	public boolean getLocationSend() {
		return locationSend;
	}
	public void setLocationSend(boolean locationSend) {
		this.locationSend = locationSend;
	}
	//会员的位置
	private Position playerPosition;
	//会员相册
	private PhotosWall playerPhotosWall;
	//感兴趣的网吧列表数据
	private FavoriteNetCafes favoriteNetCafes;
	//感兴趣的游戏列表数据
	private List<Game> favoriteGame;
	//已关联的游戏角色列表
	private BindedGameRoles bindedGameRoles;
	//加入的组群
	private JoinedGroup joinedGroup;
	//热门动态
	private List<Dynamic> hotDynamics;
	//附近动态
	private List<Dynamic> nearbyDynamics;
	//关注动态
	private List<Dynamic> attentionDynamics;
	//我的动态
	private List<Dynamic> myDynamics;
	//粉丝列表
	private List<Fans> fans;
	//关注列表
	private List<Attentions> attentions;
	/**
	 * @return the playerPosition
	 */
	public Position getPlayerPosition() {
		return playerPosition;
	}
	/**
	 * @param playerPosition the playerPosition to set
	 */
	public void setPlayerPosition(Position playerPosition) {
		this.playerPosition = playerPosition;
	}
	/**
	 * @return the playerPhotosWall
	 */
	public PhotosWall getPlayerPhotosWall() {
		return playerPhotosWall;
	}
	/**
	 * @param playerPhotosWall the playerPhotosWall to set
	 */
	public void setPlayerPhotosWall(PhotosWall playerPhotosWall) {
		this.playerPhotosWall = playerPhotosWall;
	}
	/**
	 * @return the favoriteNetCafes
	 */
	public FavoriteNetCafes getFavoriteNetCafes() {
		return favoriteNetCafes;
	}
	/**
	 * @param favoriteNetCafes the favoriteNetCafes to set
	 */
	public void setFavoriteNetCafes(FavoriteNetCafes favoriteNetCafes) {
		this.favoriteNetCafes = favoriteNetCafes;
	}
	/**
	 * @return the favoriteGame
	 */
	public List<Game> getFavoriteGame() {
		return favoriteGame;
	}
	/**
	 * @param favoriteGame the favoriteGame to set
	 */
	public void setFavoriteGame(List<Game> favoriteGame) {
		this.favoriteGame = favoriteGame;
	}
	/**
	 * @return the bindedGameRoles
	 */
	public BindedGameRoles getBindedGameRoles() {
		return bindedGameRoles;
	}
	/**
	 * @param bindedGameRoles the bindedGameRoles to set
	 */
	public void setBindedGameRoles(BindedGameRoles bindedGameRoles) {
		this.bindedGameRoles = bindedGameRoles;
	}
	/**
	 * @return the joinedGroup
	 */
	public JoinedGroup getJoinedGroup() {
		return joinedGroup;
	}
	/**
	 * @param joinedGroup the joinedGroup to set
	 */
	public void setJoinedGroup(JoinedGroup joinedGroup) {
		this.joinedGroup = joinedGroup;
	}
	/**
	 * @return the hotDynamics
	 */
	public List<Dynamic> getHotDynamics() {
		return hotDynamics;
	}
	/**
	 * @param hotDynamics the hotDynamics to set
	 */
	public void setHotDynamics(List<Dynamic> hotDynamics) {
		this.hotDynamics = hotDynamics;
	}
	/**
	 * @return the nearbyDynamics
	 */
	public List<Dynamic> getNearbyDynamics() {
		return nearbyDynamics;
	}
	/**
	 * @param nearbyDynamics the nearbyDynamics to set
	 */
	public void setNearbyDynamics(List<Dynamic> nearbyDynamics) {
		this.nearbyDynamics = nearbyDynamics;
	}
	/**
	 * @return the attentionDynamics
	 */
	public List<Dynamic> getAttentionDynamics() {
		return attentionDynamics;
	}
	/**
	 * @param attentionDynamics the attentionDynamics to set
	 */
	public void setAttentionDynamics(List<Dynamic> attentionDynamics) {
		this.attentionDynamics = attentionDynamics;
	}
	/**
	 * @return the myDynamics
	 */
	public List<Dynamic> getMyDynamics() {
		return myDynamics;
	}
	/**
	 * @param myDynamics the myDynamics to set
	 */
	public void setMyDynamics(List<Dynamic> myDynamics) {
		this.myDynamics = myDynamics;
	}
	/**
	 * @return the fans
	 */
	public List<Fans> getFans() {
		return fans;
	}
	/**
	 * @param fans the fans to set
	 */
	public void setFans(List<Fans> fans) {
		this.fans = fans;
	}
	/**
	 * @return the attentions
	 */
	public List<Attentions> getAttentions() {
		return attentions;
	}
	/**
	 * @param attentions the attentions to set
	 */
	public void setAttentions(List<Attentions> attentions) {
		this.attentions = attentions;
	}
	/**
	 * @return the tAG
	 */
	public String getTAG() {
		return TAG;
	}
	
	/**
	 * 0 because nothing with a file descriptor is written into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public String toString() {
		// Appends every field of this class, the memory-only room, goon and AUTO_START_EXIT
		// included, after Player's own toString() output.
		return super.toString()+"Member [TAG=" + TAG + ", playerPosition="
				+ playerPosition + ", data=" + data + ", playerPhotosWall="
				+ playerPhotosWall + ", favoriteNetCafes=" + favoriteNetCafes
				+ ", favoriteGame=" + favoriteGame + ", bindedGameRoles="
				+ bindedGameRoles + ", joinedGroup=" + joinedGroup
				+ ", hotDynamics=" + hotDynamics + ", nearbyDynamics="
				+ nearbyDynamics + ", attentionDynamics=" + attentionDynamics
				+ ", myDynamics=" + myDynamics + ", fans=" + fans
				+ ", attentions=" + attentions + ", isYokaer=" + isYokaer + ", bindGameRolesId=" + bindGameRolesId + 
				", locationSend=" + locationSend +", room="+ room +", " +
				"goon="+ goon +", AUTO_START_EXIT="+ AUTO_START_EXIT +"]";
	}
	/**
	 * These writes define the layout Member(Parcel) reads: ten strings, four ints, then one
	 * Bundle. Each list cast throws ClassCastException if a setter stored a List that is not an
	 * ArrayList, and the list items must be Parcelable at runtime.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(getPlayerId());
		dest.writeString(getNickname());
		dest.writeString(getBirthday());
		dest.writeString(getAge());
		dest.writeString(getGender());
		dest.writeString(getAddress());
		dest.writeString(getExplanation());
		dest.writeString(getThmPhotoURL());
		dest.writeString(getCityName());
		dest.writeString(getUserNo());
		dest.writeInt(getFollowNum());
		dest.writeInt(getPraisesNum());
		dest.writeInt(getRewardsNum());
		dest.writeInt(getBindGameRolesId());
		// Lists and container contents go into a Bundle so each can be read back by key rather
		// than by position.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isyoka", isYokaer);
		bundle.putParcelable("data", data);
		bundle.putParcelableArrayList("gameRole", (ArrayList<? extends Parcelable>) getBindedGameRoles().getGameRoles());
		bundle.putParcelableArrayList("game", (ArrayList<? extends Parcelable>) getFavoriteGame());
		bundle.putParcelableArrayList("netCafe", (ArrayList<? extends Parcelable>) getFavoriteNetCafes().getNetCafes());
		bundle.putParcelableArrayList("group", (ArrayList<? extends Parcelable>) getJoinedGroup().getGroups());
		bundle.putParcelableArrayList("hotDynamic",(ArrayList<? extends Parcelable>) getHotDynamics());
		bundle.putParcelableArrayList("nearbyDynamic", (ArrayList<? extends Parcelable>) getNearbyDynamics());
		bundle.putParcelableArrayList("attentionDynamic", (ArrayList<? extends Parcelable>) getAttentionDynamics());
		bundle.putParcelableArrayList("myDynamic", (ArrayList<? extends Parcelable>) getMyDynamics());
		bundle.putInt("photoWall.photoNum", getPlayerPhotosWall().getPhotoNum());
		bundle.putParcelableArrayList("photoWall.photos", getPlayerPhotosWall().getPhotosURL());
		bundle.putParcelableArrayList("fans", (ArrayList<? extends Parcelable>) getFans());
		bundle.putParcelableArrayList("attentions", (ArrayList<? extends Parcelable>) getAttentions());
		bundle.putInt("BindGameRolesId()", getBindGameRolesId());
		dest.writeBundle(bundle);
	}
	/**
	 * Finds the DSMember rows whose playerId equals this member's and returns the single match's
	 * row id, or -1 when there is none, when there are several, or when LitePal throws.
	 */
	public int query() {
		// -1 is the "not stored" value that createOrUpdate() and delete() test for.
		int id = -1;
		try {
			List<DSMember> dsm_objs = DataSupport.where("playerId=?", getPlayerId()).find(DSMember.class);
			if (dsm_objs.size() == 1) {
				// The player exists in DB.
				id = dsm_objs.get(0).getId();
			} else if (dsm_objs.size() == 0) {
				YKLog.e(TAG, "There is not a player who has the ID");
			} else if (dsm_objs.size() > 1) {
				// With duplicates no id is picked; each saved duplicate is removed along with its
				// photo, net cafe, game, group, game role, fans and attention rows, children
				// before parent, so a following createOrUpdate() gets -1 and inserts one fresh
				// row.
				YKLog.e(TAG, "There are more than one players who have the same ID");
				for (DSMember dsm : dsm_objs) {
					if (dsm.isSaved()) {
						for (DSPhoto dsp : dsm.getDsPhoto()) {
							if (dsp.isSaved())
								dsp.delete();
						}
						for (DSNetCafe dsnc : dsm.getDsNetCafes()) {
							if (dsnc.isSaved())
								dsnc.delete();
						}
						for (DSGame dsg : dsm.getDsGames()) {
							if (dsg.isSaved())
								dsg.delete();
						}
						for (DSGroup dsg : dsm.getDsGroups()) {
							if (dsg.isSaved())
								dsg.delete();
						}
						for (DSGameRole dsgr : dsm.getDsGameRole()) {
							if (dsgr.isSaved())
								dsgr.delete();
						}
						for (DSFans dsf : dsm.getDsFans()) {
							if (dsf.isSaved())
								dsf.delete();
						}
						for (DSAttentions dsa : dsm.getDsAttentions()) {
							if (dsa.isSaved())
								dsa.delete();
						}
						dsm.delete();
					}
				}
			} else {
				// The three branches above cover every size (0, 1, more than 1), so this one is
				// not reached.
				YKLog.e(TAG, "Come here, That's impossible");
			}
		} catch (DataSupportException e) {
			// The error is only printed; a failed lookup leaves id at -1.
			e.printStackTrace();
		}
		return id;
	}
	/**
	 * query() decides between updating the existing DSMember row and inserting a new one; either
	 * way each photo, net cafe, game, group, game role, fans and attentions entry gets the
	 * member's row id through its own createOrUpdate(int). synchronized only serializes calls made
	 * on this same Member object.
	 */
	public synchronized boolean createOrUpdate() {
		boolean result = false;
		try {
			// query() may delete duplicate rows as a side effect; it then returns -1 and the
			// insert branch below runs.
			int id = query();
			if (id != -1) { // The player exists in DB.
				DSMember dsm = DataSupport.find(DSMember.class, id);
				dsm.setPlayerId(getPlayerId());
				dsm.setNickname(getNickname());
				dsm.setUserNo(getUserNo());
				dsm.setAge(getAge());
				dsm.setGender(getGender());
				dsm.setBirthday(getBirthday());
				dsm.setExplanation(getExplanation());
				dsm.setThmPhotoURL(getThmPhotoURL());
				dsm.setCityName(getCityName());
				dsm.setPraisesNum(getPraisesNum());
				dsm.setRewardsNum(getRewardsNum());
				dsm.setFollowNum(getFollowNum());
				// LitePal's update() skips fields that hold their type's default value, so a count
				// that fell to 0 would keep its stored value; setToDefault forces the zero to be
				// written. Example: stored praisesNum 5, new value 0, and without this line the
				// row would still say 5.
				if (getPraisesNum() == 0) dsm.setToDefault("praisesNum");
				if (getRewardsNum() == 0) dsm.setToDefault("rewardsNum");
				if (getFollowNum() == 0) dsm.setToDefault("followNum");
				
				// Children are written with the existing row id before the parent row's own
				// update() below.
				for (Photo p : getPlayerPhotosWall().getPhotos()) {
					p.createOrUpdate(id);
				}
				for (NetCafe nc : getFavoriteNetCafes().getNetCafes()) {
					nc.createOrUpdate(id);
				}
				for (Game g : getFavoriteGame()) {
					g.createOrUpdate(id);
				}
				for (Group g : getJoinedGroup().getGroups()) {
					g.createOrUpdate(id);
				}
				for (GameRole gr : getBindedGameRoles().getGameRoles()) {
					gr.createOrUpdate(id);
				}
				for (Fans f : getFans()) {
					f.createOrUpdate(id);
				}
				for (Attentions a : getAttentions()) {
					a.createOrUpdate(id);
				}
				YKLog.d(TAG, "DB: Update Member successfully id=" + id);
				// Writes the scalar fields copied above to the row with this id.
				dsm.update(id);
			} else { // The player does not exist in DB.
				DSMember dsm = new DSMember();
				dsm.setPlayerId(getPlayerId());
				dsm.setNickname(getNickname());
				dsm.setUserNo(getUserNo());
				dsm.setAge(getAge());
				dsm.setGender(getGender());
				dsm.setBirthday(getBirthday());
				dsm.setExplanation(getExplanation());
				dsm.setThmPhotoURL(getThmPhotoURL());
				dsm.setCityName(getCityName());
				dsm.setPraisesNum(getPraisesNum());
				dsm.setRewardsNum(getRewardsNum());
				dsm.setFollowNum(getFollowNum());
				// save() must come before the child loops: it assigns dsm.getId(), which each
				// child call below receives, and before it that id is not yet assigned.
				dsm.save();
				YKLog.d(TAG, "DB: Create Member successfully id=" + dsm.getId());
				for (Photo p : getPlayerPhotosWall().getPhotos()) {
					p.createOrUpdate(dsm.getId());
				}
				for (NetCafe nc : getFavoriteNetCafes().getNetCafes()) {
					nc.createOrUpdate(dsm.getId());
				}
				for (Game g : getFavoriteGame()) {
					g.createOrUpdate(dsm.getId());
				}
				for (Group g : getJoinedGroup().getGroups()) {
					g.createOrUpdate(dsm.getId());
				}
				for (GameRole gr : getBindedGameRoles().getGameRoles()) {
					gr.createOrUpdate(dsm.getId());
				}
				for (Fans f : getFans()) {
					f.createOrUpdate(dsm.getId());
				}
				for (Attentions a : getAttentions()) {
					a.createOrUpdate(dsm.getId());
				}
			}
			// true means only that no DataSupportException was thrown, not that anything changed.
			result = true;
		} catch (DataSupportException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Deletes the member row found by query() after first deleting each of its saved child rows of
	 * the seven child types, so none is left behind once the parent row is gone.
	 */
	public synchronized boolean delete() {
		boolean result = false;
		try {
			int id = query();
			if (id != -1) { // The player exists in DB.
				DSMember dsm = DataSupport.find(DSMember.class, id);
				if (dsm.isSaved()) {
					YKLog.d(TAG, "DB: Delete Member successfully id=" + id);

					for (DSPhoto dsp : dsm.getDsPhoto()) {
						if (dsp.isSaved())
							dsp.delete();
					}
					for (DSNetCafe dsnc : dsm.getDsNetCafes()) {
						if (dsnc.isSaved())
							dsnc.delete();
					}
					for (DSGame dsg : dsm.getDsGames()) {
						if (dsg.isSaved())
							dsg.delete();
					}
					for (DSGroup dsg : dsm.getDsGroups()) {
						if (dsg.isSaved())
							dsg.delete();
					}
					for (DSGameRole dsgr : dsm.getDsGameRole()) {
						if (dsgr.isSaved())
							dsgr.delete();
					}
					for (DSFans dsf : dsm.getDsFans()) {
						if (dsf.isSaved())
							dsf.delete();
					}
					for (DSAttentions dsa : dsm.getDsAttentions()) {
						if (dsa.isSaved())
							dsa.delete();
					}
					dsm.delete();
				} else {
					YKLog.d(TAG, "DB: Delete Member but Do not saved. id="
							+ id);
				}
			} else {
				YKLog.d(TAG, "DB: Delete Member but Do not exist. id=" + id);
			}
			// Also reached when no row existed, so "nothing to delete" still returns true; false
			// only follows a DataSupportException.
			result = true;
		} catch (DataSupportException e) {
			e.printStackTrace();
		}
		return result;
	}
}
