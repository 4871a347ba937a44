/*
 * Leaf of the game, locale and realm-server hierarchy: persists one realm server as a
 * DSGameRealmServer row linked to a DSGameLocale. GameLocale.createOrUpdate passes its own row id
 * in as pId. With no children below it, create, update and delete here touch only this one table.
 */
package com.fenlerio.sunflower.searchMatch.entity;

import com.fenlerio.sunflower.searchMatch.model.DSGameLocale;
import com.fenlerio.sunflower.searchMatch.model.DSGameRealmServer;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;

public class GameRealmServer {
	private static final String Tag = "Game RealmServer";
	private String realmServerId;
	private String realmServerName;
	/**
	 * localeId and gameId are copied into the row as plain text alongside the dsGameLocale_id
	 * link. Lookups use only realmServerId and that link.
	 */
	private String localeId;
	private String gameId;
	
	public GameRealmServer() {
		super();
		this.realmServerId = "";
		this.realmServerName = "";
		this.localeId = "";
		this.gameId = "";
	}

	public String getRealmServerId() {
		return realmServerId;
	}

	public void setRealmServerId(String realmServerId) {
		this.realmServerId = realmServerId;
	}

	public String getRealmServerName() {
		return realmServerName;
	}

	public void setRealmServerName(String realmServerName) {
		this.realmServerName = realmServerName;
	}
	
	public String getLocaleId() {
		return localeId;
	}

	public void setLocaleId(String localeId) {
		this.localeId = localeId;
	}

	public String getGameId() {
		return gameId;
	}
	
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	/**
	 * Returns the row id for realmServerId under the DSGameLocale row pId, or -1. When two or more
	 * rows match, all are deleted and -1 is returned, so createOrUpdate inserts one fresh row.
	 * Unlike the parent classes, the no-match and duplicate cases log at debug level. Exceptions
	 * are logged and rethrown.
	 */
	public int query(int pId) {
		int ret = -1;
		try {
			List<DSGameRealmServer> list = DataSupport.where("realmServerId=? and dsGameLocale_id=?", realmServerId, String.valueOf(pId)).find(DSGameRealmServer.class);
			if (1 == list.size()) {
				ret = list.get(0).getId();
			} else if (0 == list.size()){
				YKLog.d(Tag, "There is not a game realmserver who has the ID");
			} else if (list.size() > 1){
				YKLog.d(Tag, "There are more than one game realmservers who have the same ID");
				for (DSGameRealmServer grs : list) {
					if (grs.isSaved()) {
						grs.delete();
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
	 * Returns true after an update or an insert. Returns false if no DSGameLocale has row id pId
	 * or if LitePal throws, including from query.
	 */
	public synchronized boolean createOrUpdate(int pId) {
		boolean ret = false;
		
		try {
			int id = query(pId);
			if (-1 != id) {
				DSGameRealmServer updateGameRS = DataSupport.find(DSGameRealmServer.class, id);
				
				updateGameRS.setGameId(getGameId());
				updateGameRS.setLocaleId(getLocaleId());
				updateGameRS.setRealmServerId(getRealmServerId());
				updateGameRS.setRealmServerName(getRealmServerName());
				
				YKLog.d(Tag, "DB: Update GameRealmServer successfully id=" + updateGameRS.getId());
				YKLog.e(Tag, getGameId() + getLocaleId() + getRealmServerId() + getRealmServerName());
				
				updateGameRS.update(id);
			} else {
				DSGameLocale dsgl = DataSupport.find(DSGameLocale.class, pId);
				if (null == dsgl) {
					YKLog.d(Tag, "DB: Do not exist GameLocale id=" + pId);
					return ret;
				}
				
				DSGameRealmServer newGameRS = new DSGameRealmServer();
				newGameRS.setGameId(getGameId());
				newGameRS.setLocaleId(getLocaleId());
				newGameRS.setRealmServerId(getRealmServerId());
				newGameRS.setRealmServerName(getRealmServerName());
				newGameRS.setDsGameLocale(dsgl);
				// The insert path fetches the parent row first so that setDsGameLocale can link
				// the new row to it before saving.
				newGameRS.save();
				
				YKLog.d(Tag, "DB: Create GameRealmServer successfully id=" + newGameRS.getId());
			}
			
			ret = true;
		} catch (DataSupportException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Returns true even when no row matched or the found row was not saved; returns false only
	 * when LitePal throws.
	 */
	public synchronized boolean delete(int pId) {
		boolean ret = false;
		
		try {
			int id = query(pId);
			if (-1 != id) {
				DSGameRealmServer grs = DataSupport.find(DSGameRealmServer.class, id);
				
				if (grs.isSaved()) {
					YKLog.d(Tag, "DB: Delete GameRealmServer successfully id=" + id);
					
					grs.delete();
				} else {
					YKLog.d(Tag, "DB: Delete GameRealmServer but Do not saved. id=" + id);
				}
			} else {
				YKLog.d(Tag, "DB: Delete GameRealmServer but Do not exist. id=" + id);
			}
			ret = true;
		} catch (DataSupportException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	@Override
	public String toString() {
		return "GameRealmServer [realmServerId=" + realmServerId
				+ ", realmServerName=" + realmServerName + ", localeId="
				+ localeId + ", gameId=" + gameId + "]";
	}

}
