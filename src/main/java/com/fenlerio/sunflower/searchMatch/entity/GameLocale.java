/*
 * Mirrors one locale entry of a game and persists it as a DSGameLocale row under a DSGame, with
 * its GameRealmServer entries below it. Game.createOrUpdate calls createOrUpdate here with the
 * DSGame row id, and this class passes its own row id down to each realm server the same way.
 * query, createOrUpdate and delete follow the same find, update-or-insert and cascade-delete
 * pattern as Game, one level lower.
 */
package com.fenlerio.sunflower.searchMatch.entity;

import com.fenlerio.sunflower.searchMatch.model.DSGame;
import com.fenlerio.sunflower.searchMatch.model.DSGameLocale;
import com.fenlerio.sunflower.searchMatch.model.DSGameRealmServer;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;

public class GameLocale {
	private static final String Tag = "Game Locale";
	private String localeId;
	private String localeName;
	private String gameId;
	/**
	 * The children that createOrUpdate writes; this class never reads them back from the database
	 * into this list.
	 */
	private List<GameRealmServer> realmsList;

	public GameLocale() {
		super();
		this.localeId = "";
		this.localeName = "";
		this.gameId = "";
		this.realmsList = new ArrayList<GameRealmServer>();
	}

	public String getLocaleId() {
		return localeId;
	}

	public void setLocaleId(String localeId) {
		this.localeId = localeId;
	}

	public String getLocaleName() {
		return localeName;
	}

	public void setLocaleName(String localeName) {
		this.localeName = localeName;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public List<GameRealmServer> getRealmsList() {
		return realmsList;
	}

	public void setRealmsList(List<GameRealmServer> realmsList) {
		this.realmsList = realmsList;
	}

	/**
	 * Looks up rows by localeId and by dsGame_id equal to pId, the DSGame row id. One match
	 * returns its id and none returns -1. With several matches, all are deleted along with their
	 * realm servers and -1 is returned, so a single new row replaces them. LitePal exceptions are
	 * logged and rethrown.
	 */
	public int query(int pId) {
		int ret = -1;
		try {
			List<DSGameLocale> list = DataSupport.where("localeId=? and dsGame_id=?", localeId, String.valueOf(pId)).find(DSGameLocale.class);
			if (1 == list.size()) {
				ret = list.get(0).getId();
			} else if (0 == list.size()){
				YKLog.e(Tag, "There is not a GameLocale who has the ID");
			} else if (list.size() > 1){
				YKLog.e(Tag, "There are more than one GameLocales who have the same ID");
				for (DSGameLocale gl : list) {
					if (gl.isSaved()) {
						for (DSGameRealmServer grs : gl.getRealmsList()) {
							if (grs.isSaved()) {
								grs.delete();
							}
						}
						
						gl.delete();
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
	 * pId is the parent DSGame row id. Returns false when no DSGame has that id or when LitePal
	 * throws. Otherwise it returns true, even if a realm-server write below returned false, since
	 * those results are ignored.
	 */
	public synchronized boolean createOrUpdate(int pId) {
		boolean ret = false;
		
		try {
			int id = query(pId);
			if (-1 != id) {
				DSGameLocale updateGameLocale = DataSupport.find(DSGameLocale.class, id);
				
				updateGameLocale.setGameId(getGameId());
				updateGameLocale.setLocaleId(getLocaleId());
				updateGameLocale.setLocaleName(getLocaleName());
				
				for (GameRealmServer grs : getRealmsList()) {
					grs.createOrUpdate(id);
				}
				
				YKLog.d(Tag, "DB: Update GameLocale successfully id=" + id);
				updateGameLocale.update(id);
			} else {
				DSGame dsGame = DataSupport.find(DSGame.class, pId);
				if (null == dsGame) {
					YKLog.d(Tag, "DB: Do not exist Game id=" + pId);
					return ret;
				}
				
				DSGameLocale newGameLocale = new DSGameLocale();
				newGameLocale.setGameId(getGameId());
				newGameLocale.setLocaleId(getLocaleId());
				newGameLocale.setLocaleName(getLocaleName());
				newGameLocale.setDsGame(dsGame);
				// Saved first so its generated id exists for the realm servers linked next.
				newGameLocale.save();
				
				YKLog.d(Tag, "DB: Create GameLocale successfully id=" + newGameLocale.getId());
				
				for (GameRealmServer grs : getRealmsList()) {
					grs.createOrUpdate(newGameLocale.getId());
				}
			}
			
			ret = true;
		} catch (DataSupportException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Removes realm servers before the locale row. Returns true when nothing matched as well;
	 * returns false only on a LitePal exception.
	 */
	public synchronized boolean delete(int pId) {
		boolean ret = false;
		
		try {
			int id = query(pId);
			if (-1 != id) {
				DSGameLocale gameLocale = DataSupport.find(DSGameLocale.class, id);
				
				if (gameLocale.isSaved()) {
					YKLog.d(Tag, "DB: Delete GameLocale successfully id=" + id);
					
					for (DSGameRealmServer grs : gameLocale.getRealmsList()) {
						if (grs.isSaved()) {
							grs.delete();
						}
					}
					
					gameLocale.delete();
				} else {
					YKLog.d(Tag, "DB: Delete GameLocale but Do not saved. id=" + id);
				}
			} else {
				YKLog.d(Tag, "DB: Delete GameLocale but Do not exist. id=" + id);
			}
			ret = true;
		} catch (DataSupportException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	@Override
	public String toString() {
		return "GameLocale [localeId=" + localeId + ", localeName="
				+ localeName + ", gameId=" + gameId + ", realmsList="
				+ realmsList + "]";
	}

}
