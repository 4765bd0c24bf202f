/*
 * Looks up, counts, pages, saves and deletes Ban rows through the plugin's Ebean database, which
 * is fetched from the HelpMe plugin on each call. Single lookups return null when no row matches,
 * and the page method returns an empty list rather than null.
 */
package raldefen.helpme.database;

import raldefen.helpme.HelpMe;

import com.avaje.ebean.Query;

import java.util.ArrayList;
import java.util.List;

public class BanTable {

	HelpMe plugin;

	public BanTable(HelpMe plugin) {
		this.plugin = plugin;
	}

	// ##########################################
	// Ban Methods
	// ##########################################

	public Ban isBanned(String playerName) {
		Ban ban = null;
		// ieq matches the name ignoring case, so "Steve" finds a ban stored as "steve"; findUnique
		// yields null when no ban matches.
		Query<Ban> query = plugin.getDatabase().createQuery(Ban.class).where().ieq("playerName", playerName).query();
		if (query != null) {
			ban = query.findUnique();
		}
		return ban;
	}

	public Ban getBan(int id) {
		Ban ban = null;
		Query<Ban> query = plugin.getDatabase().createQuery(Ban.class).where().eq("id", id).query();
		if (query != null) {
			ban = query.findUnique();
		}
		return ban;
	}

	public int getTotalBans() {
		return plugin.getDatabase().createQuery(Ban.class).findRowCount();
	}

	public List<Ban> getBanPage(int page, int perPage) {
		List<Ban> bans = new ArrayList<Ban>();
		Query<Ban> query = plugin.getDatabase().find(Ban.class);
		if (query != null) {
			// A perPage of -1 returns every ban; otherwise page goes straight to Ebean's paging
			// list, which counts pages from 0.
			if (perPage == -1) {
				bans.addAll(query.findList());
			} else {
				bans.addAll(query.findPagingList(perPage).getPage(page).getList());
			}
		}
		return bans;
	}

	public Ban getBanByName(String playerName) {
		Ban ban = null;
		Query<Ban> query = plugin.getDatabase().find(Ban.class).where().ieq("playerName", playerName).query();
		if (query != null) {
			ban = query.findUnique();
		}
		return ban;
	}

	public void save(Ban ban) {
		plugin.getDatabase().save(ban);
	}

	public void delete(Ban ban) {
		plugin.getDatabase().delete(ban);
	}
}
