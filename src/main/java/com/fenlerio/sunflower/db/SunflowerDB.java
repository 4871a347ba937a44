/*
 * Persists and loads the signed-in member's data (fans, attentions, groups, net cafes, photos,
 * bound game roles) and a game/locale/realm catalog through LitePal's DataSupport. Most per-user
 * methods read the current member from SunflowerApp.getMember(), call query() for its row id (-1
 * meaning absent), and bind that id as the dsMember_id foreign key. Domain objects are written
 * with createOrUpdate(ownerId) and rebuilt from DS* rows with toX() converters. The current
 * member's row must exist, for example through saveMember, before any per-user save, load or
 * delete can succeed. Otherwise these methods return false or null.
 */
package com.fenlerio.sunflower.db;

import android.database.sqlite.SQLiteDatabase;

import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.im.entity.Attentions;
import com.fenlerio.sunflower.im.entity.Fans;
import com.fenlerio.sunflower.im.entity.Group;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.im.entity.Photo;
import com.fenlerio.sunflower.im.model.DSAttentions;
import com.fenlerio.sunflower.im.model.DSFans;
import com.fenlerio.sunflower.im.model.DSGroup;
import com.fenlerio.sunflower.im.model.DSGroupMember;
import com.fenlerio.sunflower.im.model.DSMember;
import com.fenlerio.sunflower.im.model.DSPhoto;
import com.fenlerio.sunflower.searchMatch.entity.Game;
import com.fenlerio.sunflower.searchMatch.entity.GameLocale;
import com.fenlerio.sunflower.searchMatch.entity.GameRealmServer;
import com.fenlerio.sunflower.searchMatch.entity.GameRole;
import com.fenlerio.sunflower.searchMatch.model.DSGame;
import com.fenlerio.sunflower.searchMatch.model.DSGameLocale;
import com.fenlerio.sunflower.searchMatch.model.DSGameRole;
import com.fenlerio.sunflower.subscribe.entity.NetCafe;
import com.fenlerio.sunflower.subscribe.model.DSNetCafe;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;
import org.litepal.tablemanager.Connector;

/**
 * 本地DB控制类
 * 
 */
public class SunflowerDB {

	/**
	 * Shared instance, created lazily by getInstance.
	 */
	private static SunflowerDB sunflowerDB;
	/**
	 * Handle from Connector.getDatabase(); within this class it is only used by destroyDB to close
	 * it.
	 */
	private SQLiteDatabase db;
	private final String Tag = "SunflowerDB";

	/**
	 * The constructor is public, so every direct call runs Connector.getDatabase() again instead
	 * of going through the shared instance.
	 */
	public SunflowerDB() {
		db = Connector.getDatabase();
	}

	/**
	 * 获取SunflowerDB实例
	 * 
	 * @return 返回SunflowerDB实例
	 */
	public synchronized static SunflowerDB getInstance() {
		if (sunflowerDB == null) {
			sunflowerDB = new SunflowerDB();
		}
		return sunflowerDB;
	}

	/**
	 * DB并未删除文件
	 */
	public void destroyDB() {
		// Neither db nor the singleton field is cleared, so getInstance keeps returning this same
		// instance after the handle is closed.
		if (db != null)
			db.close();
	}

	/**
	 * 保存Member
	 * 
	 * @param member
	 * @return true:保存成功
	 */
	public boolean saveMember(Member member) {
		// A null member is skipped, yet the method still reports true, so the result never signals
		// failure.
		if (member != null) {
			member.createOrUpdate();
		}
		return true;
	}

	/**
	 * Removes every DSMember row with this playerId: none does nothing, one is deleted by row id,
	 * several are deleted one by one. member must be non-null, because getPlayerId is called
	 * outside any null check. DataSupportException is printed and swallowed.
	 */
	public void deleteMember(Member member) {
		try {
			List<DSMember> ds = DataSupport
					.where("playerId=?", member.getPlayerId())
					.find(DSMember.class);
			if (ds.size() == 0) {
			} else if (ds.size() == 1) {
				DataSupport.delete(DSMember.class, ds.get(0).getId());
			} else {
				for (int i = 0; i < ds.size(); i++) {
					ds.get(i).delete();
				}
			}
		} catch (DataSupportException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exactly one matching row is converted with toMember. Several rows are treated as
	 * inconsistent: all are deleted and null is returned, so a later lookup finds nothing until
	 * the member is saved again.
	 */
	public Member loadMember(String playerId) {
		Member m = null;
		try {
			List<DSMember> ds = DataSupport.where("playerId=?", playerId).find(
					DSMember.class);
			if (ds.size() == 0) {
				m = null;
			} else if (ds.size() == 1) {
				m = ds.get(0).toMember();
			} else {
				for (int i = 0; i < ds.size(); i++) {
					ds.get(i).delete();
				}
				m = null;
			}
		} catch (DataSupportException e) {
			e.printStackTrace();
			m = null;
		}
		return m;
	}
	/**
	 * Yields the member's row id through query(), or -1 when loadMember returns null, including
	 * after duplicates were purged.
	 */
	public int getMemberDBId(String playerId){
		Member m=loadMember(playerId);
		return m==null?-1:m.query();
	}
	/**
	 * 清除当前用户所有的粉丝
	 * @return true: Delete successfully
	 */
	public boolean deleteAllFans() {
		Member m = SunflowerApp.getMember();
		if (m == null) {
			YKLog.d(Tag, "Current user has initialized, That's impossible");
			return false;
		} else {
			int id = m.query();
			if (id == -1) {
				YKLog.d(Tag,
						"Current user's info is not in DB, That's impossible");
				return false;
			}
			// Deletes only the rows owned by the current member; for row id 7 the clause
			// "dsMember_id=?" is bound to "7".
			DataSupport.deleteAll(DSFans.class, "dsMember_id=?",
					String.valueOf(id));
		}
		return true;
	}

	/**
	 * The member check runs once per item, inside the loop. An empty list returns true without
	 * checking the member, and a failure partway through leaves the earlier items already saved.
	 */
	public boolean saveFansList(List<Fans> items) {
		for (Fans item : items) {
			Member m = SunflowerApp.getMember();
			if (m == null) {
				YKLog.d(Tag, "Current user has initialized, That's impossible");
				return false;
			} else {
				int id = m.query();
				if (id == -1) {
					YKLog.d(Tag,
							"Current user's info is not in DB, That's impossible");
					return false;
				}
				item.createOrUpdate(id);
			}
		}
		return true;
	}

	/**
	 * null means failure (no current member, member not in DB, or any exception); an empty list
	 * means the member simply has no fans rows.
	 */
	public List<Fans> getFansList() {
		List<Fans> fans = new ArrayList<Fans>();
		try {
			Member m = SunflowerApp.getMember();
			if (m == null) {
				YKLog.d(Tag, "Current user has initialized, That's impossible");
				fans = null;
			} else {
				int id = m.query();
				if (id == -1) {
					YKLog.d(Tag,
							"Current user's info is not in DB, That's impossible");
					fans = null;
				} else {
					List<DSFans> list = DataSupport.where("dsMember_id=?",
							String.valueOf(id)).find(DSFans.class);
					for (DSFans df : list) {
						fans.add(df.toFans());
					}
					// Sorts by username with String.compareTo, which is case-sensitive; a null
					// username throws, and the catch then turns the whole result into null.
					Collections.sort(fans, new Comparator<Fans>() {
						@Override
						public int compare(Fans lhs, Fans rhs) {
							return lhs.getUsername().compareTo(
									rhs.getUsername());
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			fans = null;
		}
		return fans;
	}
	
	/**
	 * 清除当前用户所有的关注
	 * @return true: Delete successfully
	 */
	public boolean deleteAllAttentions() {
		Member m = SunflowerApp.getMember();
		if (m == null) {
			YKLog.d(Tag, "Current user has initialized, That's impossible");
			return false;
		} else {
			int id = m.query();
			if (id == -1) {
				YKLog.d(Tag,
						"Current user's info is not in DB, That's impossible");
				return false;
			}
			DataSupport.deleteAll(DSAttentions.class,
					"dsMember_id=?", String.valueOf(id));
		}
		return true;
	}

	/**
	 * Same flow as saveFansList: the member is checked per item, and an empty list returns true
	 * unchecked.
	 */
	public boolean saveAttentionsList(List<Attentions> items) {
		for (Attentions item : items) {
			Member m = SunflowerApp.getMember();
			if (m == null) {
				YKLog.d(Tag, "Current user has initialized, That's impossible");
				return false;
			} else {
				int id = m.query();
				if (id == -1) {
					YKLog.d(Tag,
							"Current user's info is not in DB, That's impossible");
					return false;
				}
				item.createOrUpdate(id);
			}
		}
		return true;
	}

	/**
	 * Same contract as getFansList: null on failure, otherwise rows sorted case-sensitively by
	 * username.
	 */
	public List<Attentions> getAttentionsList() {
		List<Attentions> attentions = new ArrayList<Attentions>();
		try {
			Member m = SunflowerApp.getMember();
			if (m == null) {
				YKLog.d(Tag, "Current user has initialized, That's impossible");
				attentions = null;
			} else {
				int id = m.query();
				if (id == -1) {
					YKLog.d(Tag,
							"Current user's info is not in DB, That's impossible");
					attentions = null;
				} else {
					List<DSAttentions> list = DataSupport.where("dsMember_id=?",
							String.valueOf(id)).find(DSAttentions.class);
					for (DSAttentions da : list) {
						attentions.add(da.toAttentions());
					}
					Collections.sort(attentions, new Comparator<Attentions>() {
						@Override
						public int compare(Attentions lhs, Attentions rhs) {
							return lhs.getUsername().compareTo(
									rhs.getUsername());
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			attentions = null;
		}
		return attentions;
	}

	/**
	 * Group members are removed before their groups, because the DSGroupMember rows are found
	 * through each group's row id. Deleting the groups first would lose those ids and leave the
	 * member rows behind.
	 */
	public boolean deleteAllGroup() {
		Member m = SunflowerApp.getMember();
		if (m == null) {
			YKLog.d(Tag, "Current user has initialized, That's impossible");
			return false;
		} else {
			int id = m.query();
			if (id == -1) {
				YKLog.d(Tag,
						"Current user's info is not in DB, That's impossible");
				return false;
			}
			List<DSGroup> groups = DataSupport.where("dsMember_id=?",
					String.valueOf(id)).find(DSGroup.class);
			for (DSGroup dsg : groups) {
				DataSupport.deleteAll(DSGroupMember.class, "dsGroup_id=?",
						String.valueOf(dsg.getId()));
			}
			DataSupport.deleteAll(DSGroup.class, "dsMember_id=?",
					String.valueOf(id));
		}
		return true;
	}

	/**
	 * Saves under the current member's row id. A null group returns true without touching the
	 * database.
	 */
	public boolean saveGroup(Group item) {
		if (item != null) {
			Member m = SunflowerApp.getMember();
			if (m == null) {
				YKLog.d(Tag, "Current user has initialized, That's impossible");
				return false;
			} else {
				int id = m.query();
				if (id == -1) {
					YKLog.d(Tag,
							"Current user's info is not in DB, That's impossible");
					return false;
				}
				item.createOrUpdate(id);
			}
		}
		return true;
	}

	/**
	 * Unlike saveGroup, a null group returns false. Matching is by groupId and owner, and each
	 * matching group's members are cleared before the group rows themselves.
	 */
	public boolean deleteGroup(Group item) {
		if (item != null) {
			Member m = SunflowerApp.getMember();
			if (m == null) {
				YKLog.d(Tag, "Current user has initialized, That's impossible");
				return false;
			} else {
				int id = m.query();
				if (id == -1) {
					YKLog.d(Tag,
							"Current user's info is not in DB, That's impossible");
					return false;
				}
				List<DSGroup> groups = DataSupport.where("groupId=? and dsMember_id=?",
						item.getGroupId(), String.valueOf(id)).find(DSGroup.class);
				for (DSGroup dsg : groups) {
					DataSupport.deleteAll(DSGroupMember.class, "dsGroup_id=?",
							String.valueOf(dsg.getId()));
				}
				DataSupport.deleteAll(DSGroup.class, "groupId=? and dsMember_id=?",
						item.getGroupId(), String.valueOf(id));
			}
		}else{
			YKLog.d(Tag, "group is null");
			return false;
		}
		return true;
	}

	/**
	 * Returns a group only when exactly one row matches groupId and the current member. Zero or
	 * several rows lead to deleting every match together with its members, and null is returned.
	 * Only DataSupportException is caught.
	 */
	public Group loadGroup(String groupId) {
		Group group = null;
		try {
			Member m = SunflowerApp.getMember();
			if (m == null) {
				YKLog.d(Tag, "Current user has initialized, That's impossible");
				return null;
			} else {
				int id = m.query();
				if (id == -1) {
					YKLog.d(Tag,
							"Current user's info is not in DB, That's impossible");
					return null;
				}
				List<DSGroup> list = DataSupport.where("groupId=? and dsMember_id=?", groupId, String.valueOf(id)).find(
						DSGroup.class);
				if (list.size() == 1) {
					group = list.get(0).toGroup();
				} else {
					YKLog.d(Tag, "There is more or not dynamic in DB query");
					for (DSGroup dsg : list) {
						DataSupport.deleteAll(DSGroupMember.class, "dsGroup_id=?",
								String.valueOf(dsg.getId()));
					}
					DataSupport.deleteAll(DSGroup.class, "groupId=? and dsMember_id=?",
							groupId, String.valueOf(id));
				}
			}
		} catch (DataSupportException e) {
			e.printStackTrace();
			group = null;
		}
		return group;
	}
	
	/**
	 * Returns the current member's groups sorted by group name with compareTo, or null on any
	 * failure, including a null group name during sorting.
	 */
	public List<Group> getJoinedGroups(){
		List<Group> groups=new ArrayList<>();
		try{
			Member m = SunflowerApp.getMember();
			if (m == null) {
				YKLog.d(Tag, "Current user has initialized, That's impossible");
				return null;
			} else {
				int id = m.query();
				if (id == -1) {
					YKLog.d(Tag,
							"Current user's info is not in DB, That's impossible");
					return null;
				}
				List<DSGroup> list=DataSupport.where("dsMember_id=?",
						String.valueOf(id)).find(DSGroup.class);
				for (DSGroup dsg : list) {
					groups.add(dsg.toGroup());
				}
				Collections.sort(groups, new Comparator<Group>() {
					@Override
					public int compare(Group lhs, Group rhs) {
						return lhs.getGroupName().compareTo(
								rhs.getGroupName());
					}
				});
			}
		}catch(Exception e){
			e.printStackTrace();
			groups=null;
		}
		return groups;
	}

	/**
	 * Looks up DSGame rows by the locale's gameId. With exactly one match, the locale is attached
	 * to that game's row id. With zero or several matches, a standalone DSGameLocale with no game
	 * link is saved, and each realm server is saved under that locale's row id. A null gl fails at
	 * getGameId and is reported as false through the catch.
	 */
	public boolean saveLocaleRealmServer(GameLocale gl) {
		try {
			String gameid = gl.getGameId();
			List<DSGame> ds = DataSupport.where("gameId=?", gameid).find(
					DSGame.class);
			if (ds.size() == 1) {
				if (gl != null)
					gl.createOrUpdate(ds.get(0).getId());
			} else {
				if (gl != null) {
					DSGameLocale dsgl = new DSGameLocale();
					dsgl.setGameId(gl.getGameId());
					dsgl.setLocaleId(gl.getLocaleId());
					dsgl.setLocaleName(gl.getLocaleName());
					dsgl.setDsGame(null);
					dsgl.save();
					for (GameRealmServer grs : gl.getRealmsList()) {
						YKLog.i(Tag, dsgl.getId() + "");
						grs.createOrUpdate(dsgl.getId());
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Finds locales by gameId alone, so it returns both the ones linked to a DSGame and the
	 * standalone ones. Returns null on DataSupportException.
	 */
	public List<GameLocale> loadLocaleRealmServer(String gameId) {
		try {
			List<GameLocale> lo = new ArrayList<GameLocale>();
			List<DSGameLocale> dslo = DataSupport.where("gameId=?", gameId)
					.find(DSGameLocale.class);
			for (DSGameLocale dsGl : dslo) {
				lo.add(dsGl.toGameLocale());
			}
			return lo;
		} catch (DataSupportException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Each call inserts a new DSGame row with no owning member and does not look for an existing
	 * gameId. Every locale is then saved under the new row's id. A null game returns true with no
	 * change.
	 */
	public boolean saveGameLocaleRealmServer(Game game){
		if(game!=null){
		DSGame dsg=new DSGame();
		dsg.setGameId(game.getGameId());
		dsg.setGameIcon(game.getGameIcon());
		dsg.setGameName(game.getGameName());
		dsg.setPvp(game.isPvp());
		dsg.setDsMember(null);
		dsg.save();
		YKLog.d(Tag, "DB: Create Game successfully id="+dsg.getId());
		for(GameLocale gl:game.getGameLocales()){
			gl.createOrUpdate(dsg.getId());
		}
		}
		return true;
	}

	/**
	 * Returns only games whose dsMember_id is null, such as those written by
	 * saveGameLocaleRealmServer, together with their locales as built by toGame.
	 */
	public List<Game> loadGameLocaleRealmServer(){
		try {
			List<Game> games = new ArrayList<>();
			List<DSGame> dsGames = DataSupport.where("dsMember_id is null")
					.find(DSGame.class);
			YKLog.d(Tag, "Game num="+dsGames.size());
			for (DSGame dsG : dsGames) {
				games.add(dsG.toGame());
			}
			return games;
		} catch (DataSupportException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * flag turns true only after createOrUpdate returns; a missing member, a missing member row,
	 * or any exception (including a null gr) leaves it false.
	 */
	public boolean saveBindedGameRole(GameRole gr){
		boolean flag=false;
		try{
			Member m = SunflowerApp.getMember();
			if (m == null) {
				YKLog.d(Tag, "Current user has not initialized, That's impossible");
				return flag;
			} else {
				int id = m.query();
				if (id == -1) {
					YKLog.d(Tag,
							"Current user's info is not in DB, That's impossible");
					return flag;
				}
				gr.createOrUpdate(id);
				flag=true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Deletes by roleId alone, so rows with that roleId are removed for every member, not just the
	 * current one. Returns true even for a null gr.
	 */
	public boolean deleteGameRole(GameRole gr){
		if(gr!=null){
			DataSupport.deleteAll(DSGameRole.class, "roleId = ?",
					gr.getRoleId());
		}
		return true;
	}

	/**
	 * Returns false only when the member checks fail. A null item, or a completed save, returns
	 * true.
	 */
	public boolean saveNetCafe(NetCafe item) {
		boolean flag=false;
		if (item != null) {
			Member m = SunflowerApp.getMember();
			// Logs the current member, or "null", at error level before the null check runs.
			YKLog.e(Tag,String.valueOf(m));
			if (m == null) {
				YKLog.d(Tag, "Current user has initialized, That's impossible");
				return flag;
			} else {
				int id = m.query();
				if (id == -1) {
					YKLog.d(Tag,
							"Current user's info is not in DB, That's impossible");
					return flag;
				}
				item.createOrUpdate(id);
			}
		}
		return true;
	}
	
	/**
	 * Returns a net cafe only when exactly one row matches netCafeId and the current member.
	 * Unlike loadGroup, zero or duplicate rows are only logged and left in place, and the result
	 * is null.
	 */
	public NetCafe loadNetCafe(String netCafeId) {
		NetCafe netCafe = null;
		try {
			Member m = SunflowerApp.getMember();
			if (m == null) {
				YKLog.d(Tag, "Current user has initialized, That's impossible");
				return null;
			} else {
				int id = m.query();
				if (id == -1) {
					YKLog.d(Tag,
							"Current user's info is not in DB, That's impossible");
					return null;
				}
				List<DSNetCafe> list = DataSupport.where("netCafeId=? and dsMember_id=?", netCafeId, String.valueOf(id)).find(
						DSNetCafe.class);
				if (list.size() == 1) {
					netCafe = list.get(0).toNetCafe();
				} else {
					YKLog.d(Tag, "There is more or not dynamic in DB query");
				}
			}
		} catch (DataSupportException e) {
			e.printStackTrace();
			netCafe = null;
		}
		return netCafe;
	}
	
	/**
	 * A null netCafe returns true without touching memory or the database. If a member check
	 * fails, the in-memory favorites are left unchanged.
	 */
	public boolean deleteNetCafe(NetCafe netCafe){
		if(netCafe!=null){
			// The current member's in-memory favorites are updated first. The delete then removes
			// the current member's rows with this netCafeId.
			Member m = SunflowerApp.getMember();
			if (m == null) {
				YKLog.d(Tag, "Current user has initialized, That's impossible");
				return false;
			}
			int id = m.query();
			if (id == -1) {
				YKLog.d(Tag,
						"Current user's info is not in DB, That's impossible");
				return false;
			}
			m.getFavoriteNetCafes().delNetCafe(netCafe);
			DataSupport.deleteAll(DSNetCafe.class, "netCafeId = ? and dsMember_id=?",
					netCafe.getNetCafeId(), String.valueOf(id));
		}
		return true;
	}

	
	/**
	 * Mirrors saveNetCafe: photos are stored under the current member's row id, a null photo
	 * returns true, and a failed member check returns false.
	 */
	public boolean savePhoto(Photo photo) {
		boolean flag=false;
		if (photo != null) {
			Member m = SunflowerApp.getMember();
			YKLog.e(Tag,String.valueOf(m));
			if (m == null) {
				YKLog.d(Tag, "Current user has initialized, That's impossible");
				return flag;
			} else {
				int id = m.query();
				if (id == -1) {
					YKLog.d(Tag,
							"Current user's info is not in DB, That's impossible");
					return flag;
				}
				photo.createOrUpdate(id);
			}
		}
		return true;
	}
	
	/**
	 * Returns a photo only for exactly one row matching picId and the current member. Duplicate
	 * rows are only logged and kept.
	 */
	public Photo loadPhoto(String picId) {
		Photo photo = null;
		try {
			Member m = SunflowerApp.getMember();
			if (m == null) {
				YKLog.d(Tag, "Current user has initialized, That's impossible");
				return null;
			} else {
				int id = m.query();
				if (id == -1) {
					YKLog.d(Tag,
							"Current user's info is not in DB, That's impossible");
					return null;
				}
				List<DSPhoto> list = DataSupport.where("picId =? and dsMember_id=?", picId, String.valueOf(id)).find(
						DSPhoto.class);
				if (list.size() == 1) {
					photo = list.get(0).toPhoto();
				} else {
					YKLog.d(Tag, "There is more or not dynamic in DB query");
				}
			}
		} catch (DataSupportException e) {
			e.printStackTrace();
			photo = null;
		}
		return photo;
	}
	
	/**
	 * A null photo returns true with no change. If a member check fails, neither the photo wall
	 * nor the database is touched.
	 */
	public boolean deletePhoto(Photo photo){
		if(photo!=null){
			// The in-memory photo wall is updated first. The delete then removes the current
			// member's rows with this picId.
			Member m = SunflowerApp.getMember();
			if (m == null) {
				YKLog.d(Tag, "Current user has initialized, That's impossible");
				return false;
			}
			int id = m.query();
			if (id == -1) {
				YKLog.d(Tag,
						"Current user's info is not in DB, That's impossible");
				return false;
			}
			m.getPlayerPhotosWall().delPhoto(photo);
			DataSupport.deleteAll(DSPhoto.class, "picId = ? and dsMember_id=?",
					photo.getPicId(), String.valueOf(id));
		}
		return true;
	}
	
	/**
	 * Unlike saveGameLocaleRealmServer, passes the current member's row id to createOrUpdate, so
	 * the game is stored for this member. A null game returns true.
	 */
	public boolean saveGame(Game game) {
		boolean flag=false;
		if (game!= null) {
			Member m = SunflowerApp.getMember();
			if (m == null) {
				YKLog.d(Tag, "Current user has initialized, That's impossible");
				return flag;
			} else {
				int id = m.query();
				if (id == -1) {
					YKLog.d(Tag,
							"Current user's info is not in DB, That's impossible");
					return flag;
				}
				game.createOrUpdate(id);
			}
		}
		return true;
	}

	
}
