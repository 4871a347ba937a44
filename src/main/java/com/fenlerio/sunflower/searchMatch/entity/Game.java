/*
 * Represents a game bound to a member. It travels between Android components as a Parcelable and
 * is persisted through LitePal as a DSGame row owned by a DSMember. createOrUpdate writes this
 * object, then cascades to each GameLocale, which cascades to its GameRealmServer entries. delete
 * removes the row and its locale and realm-server children bottom-up. Both methods start with
 * query, which finds the single existing row for this gameId under the member and clears
 * duplicates so the caller can insert a fresh one.
 */
package com.fenlerio.sunflower.searchMatch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlerio.sunflower.im.model.DSMember;
import com.fenlerio.sunflower.searchMatch.model.DSGame;
import com.fenlerio.sunflower.searchMatch.model.DSGameLocale;
import com.fenlerio.sunflower.searchMatch.model.DSGameRealmServer;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;

public class Game implements Parcelable {
	private String Tag = "Game";
	private String gameIcon;
	private String gameName;
	private String gameId;
	private boolean isPvp;
	/**
	 * Not written to the parcel, so a Game rebuilt from a Parcel starts with an empty list.
	 */
	private List<GameLocale> gameLocales;

	public Game() {
		super();
		this.gameIcon = "";
		this.gameId = "";
		this.gameName = "";
		this.isPvp = false;
		this.gameLocales = new ArrayList<GameLocale>();
	}
	
	public Game(String gameName, String gameIcon, String gId) {
		super();
		this.gameName = gameName;
		this.gameIcon = gameIcon;
		this.gameId = gId;
		this.isPvp = false;
		this.gameLocales = new ArrayList<GameLocale>();
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGameIcon() {
		return gameIcon;
	}

	public void setGameIcon(String gameIcon) {
		this.gameIcon = gameIcon;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public boolean isPvp() {
		return isPvp;
	}

	public void setPvp(boolean isPvp) {
		this.isPvp = isPvp;
	}
	
	
	public List<GameLocale> getGameLocales() {
		return gameLocales;
	}

	public void setGameLocales(List<GameLocale> gameLocales) {
		this.gameLocales = gameLocales;
	}

	@Override
	public String toString() {
		return "Game [Tag=" + Tag + ", gameName=" + gameName + ", gameIcon="
				+ gameIcon + ", gameId=" + gameId + ", isPvp=" + isPvp
				+ ", gameLocales=" + gameLocales + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match the reads in the Parcel constructor. isPvp travels as a single
	 * byte, 1 for true and 0 for false, and gameLocales is left out.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(gameName);
		dest.writeString(gameIcon);
		dest.writeString(gameId);
		dest.writeByte((byte)(isPvp ? 1 : 0));
	}
	
	public static final Parcelable.Creator<Game> CREATOR = new Creator<Game>() {  
        
		@Override
		public Game[] newArray(int size) {
			return new Game[size];
		}
		@Override
		public Game createFromParcel(Parcel source) {
			return new Game(source);
		}
	};
	
	/**
	 * Reads in the same order writeToParcel wrote, and treats any nonzero byte as pvp.
	 */
	public Game (Parcel source) {
		setGameName(source.readString());
		setGameIcon(source.readString());
		setGameId(source.readString());
		setPvp(source.readByte() != 0);
		this.gameLocales = new ArrayList<GameLocale>();
	}
	
	/**
	 * Returns the DSGame row id for this gameId under the member whose row id is pId, or -1. With
	 * exactly one match it returns that id; with none it logs. With two or more it deletes every
	 * match together with their locales and realm servers, still returns -1, and createOrUpdate
	 * then inserts a single new row. A DataSupportException is logged and rethrown.
	 */
	public int query(int pId) {
		int ret = -1;
		try {
			List<DSGame> list = DataSupport.where("gameId=? and dsMember_id=?", gameId, String.valueOf(pId)).find(DSGame.class);
			if (1 == list.size()) {
				ret = list.get(0).getId();
			} else if (0 == list.size()){
				YKLog.e(Tag, "There is not a GameLocale who has the ID");
			} else if (list.size() > 1){
				YKLog.e(Tag, "There are more than one GameLocales who have the same ID");
				for (DSGame dsg : list) {
					if (dsg.isSaved()) {
						for (DSGameLocale gl : dsg.getGameLocales()) {
							if (gl.isSaved()) {
								for (DSGameRealmServer grs : gl.getRealmsList()) {
									if (grs.isSaved()) {
										grs.delete();
									}
								}
								gl.delete();
							}
						}
						dsg.delete();
					}
				}
			} else {
				YKLog.e(Tag, "Come here, That's impossible");
			}
		} catch (DataSupportException e) {
			e.printStackTrace();
			throw e;
		}
		
		return ret;
	}
	
	/**
	 * Returns true once the row is updated or created. It returns false if no member has row id
	 * pId or if LitePal throws, including from query. The lock is on this Game instance only.
	 */
	public synchronized boolean createOrUpdate(int pId) {
		boolean ret = false;
		
		try {
			int id = query(pId);
			if (-1 != id) {
				DSGame updateGame = DataSupport.find(DSGame.class, id);
				
				updateGame.setGameId(getGameId());
				updateGame.setGameIcon(getGameIcon());
				updateGame.setGameName(getGameName());
				updateGame.setPvp(isPvp());
				// LitePal's update skips fields that hold their type's default value, so false
				// would not be written unless setToDefault marks isPvp explicitly.
				if (!isPvp()) updateGame.setToDefault("isPvp");
				
				for (GameLocale gl : getGameLocales()) {
					gl.createOrUpdate(id);
				}
				
				YKLog.d(Tag, "DB: Update Game successfully id=" + id);
				updateGame.update(id);
			} else {
				DSMember dsMember = DataSupport.find(DSMember.class, pId);
				if (null == dsMember) {
					YKLog.d(Tag, "DB: Do not exist Member id=" + pId);
					return ret;
				}
				
				DSGame newGame = new DSGame();
				newGame.setGameId(getGameId());
				newGame.setGameIcon(getGameIcon());
				newGame.setGameName(getGameName());
				newGame.setPvp(isPvp());
				newGame.setDsMember(dsMember);
				// Saved before the locales so that newGame.getId() holds the generated row id they
				// link to.
				newGame.save();
				
				YKLog.d(Tag, "DB: Create Game successfully id=" + newGame.getId());
				for (GameLocale gl : getGameLocales()) {
					gl.createOrUpdate(newGame.getId());
				}
			}
			
			ret = true;
		} catch (DataSupportException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Deletes realm servers, then locales, then the game, so no child row is left pointing at a
	 * removed parent. Returns true when nothing matched, including after query has removed
	 * duplicates; returns false only when LitePal throws.
	 */
	public synchronized boolean delete(int pId) {
		boolean ret = false;
		
		try {
			int id = query(pId);
			if (-1 != id) {
				DSGame game = DataSupport.find(DSGame.class, id);
				
				if (game.isSaved()) {
					YKLog.d(Tag, "DB: Delete Game successfully id=" + id);
					for (DSGameLocale gl : game.getGameLocales()) {
						if (gl.isSaved()) {
							for (DSGameRealmServer grs : gl.getRealmsList()) {
								if (grs.isSaved()) {
									grs.delete();
								}
							}
							
							gl.delete();
						}
					}
					
					game.delete();
				} else {
					YKLog.d(Tag, "DB: Delete Game but Do not saved. id=" + id);
				}
			} else {
				YKLog.d(Tag, "DB: Delete Game but Do not exist. id=" + id);
			}
			ret = true;
		} catch (DataSupportException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
}
