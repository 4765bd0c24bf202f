/*
 * Maps one row of the helpme_bans table to an Ebean entity, keyed by id. Each row records the
 * banned player's name, the reason, when the ban was set and who set it.
 */
package raldefen.helpme.database;

import com.avaje.ebean.validation.NotNull;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="helpme_bans")
public class Ban {
	@Id
	private int id;
	/**
	 * playerName, description and bannedBy are marked NotNull for Ebean's validation, so a ban
	 * without a reason carries an empty description. The primitive id and banTime default to 0.
	 */
	@NotNull
	private String playerName;
	@NotNull
	private String description;
	/**
	 * In milliseconds since the epoch.
	 */
	private long banTime;
	@NotNull
	private String bannedBy;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getBanTime() {
		return banTime;
	}

	public void setBanTime(long banTime) {
		this.banTime = banTime;
	}

	public String getBannedBy() {
		return bannedBy;
	}

	public void setBannedBy(String bannedBy) {
		this.bannedBy = bannedBy;
	}
}
