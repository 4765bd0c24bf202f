/*
 * Maps one row of helpme_tickets to an Ebean entity. It holds who filed the ticket and why, when
 * it was filed, its status, and the world, position and angles where the creator stood. It also
 * holds the moderator assigned to it, an admin flag, a canceled flag and the details of its last
 * close. The tests show the order of steps: claim sets status and assignedMod, unclaim clears
 * them, close fills closeTime, closeComment and closeSeen, and reopen puts the status back to OPEN
 * while keeping the close record.
 */
package raldefen.helpme.database;

import com.avaje.ebean.validation.NotNull;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="helpme_tickets")
public class Ticket {
	/**
	 * A ticket is OPEN until a moderator claims it, and stays CLOSED until it is reopened.
	 */
	public enum TicketStatus {
		OPEN, CLAIMED, CLOSED
	}

	@Id
	private int id;
	@NotNull
	private String playerName;
	@NotNull
	private String description;
	/**
	 * Times are in milliseconds since the epoch; closeTime stays 0 until the ticket is closed.
	 */
	private long ticketTime;
	@NotNull
	private TicketStatus status;
	@NotNull
	private String world;
	/**
	 * With world, x, y, z, pitch and yaw record exactly where the creator stood when filing, and
	 * the tp command puts a moderator back there.
	 */
	private double x;
	private double y;
	private double z;
	private float pitch;
	private float yaw;
	/**
	 * Null until a moderator claims the ticket, and null again after unclaim. Closing sets it to
	 * the closer even on an unclaimed ticket.
	 */
	private String assignedMod;
	private boolean adminFlag;
	/**
	 * The ticket's owner toggles this on and off, and it is kept apart from status.
	 */
	private boolean canceled;
	private long closeTime;
	private String closeComment;
	/**
	 * Set true at closing when the owner is online; otherwise it is set only when the owner checks
	 * that ticket. Unseen closes feed the join alert and the closed command.
	 */
	private boolean closeSeen;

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

	public long getTicketTime() {
		return ticketTime;
	}

	public void setTicketTime(long ticketTime) {
		this.ticketTime = ticketTime;
	}

	public TicketStatus getStatus() {
		return status;
	}

	public void setStatus(TicketStatus status) {
		this.status = status;
	}

	public String getWorld() {
		return world;
	}

	public void setWorld(String world) {
		this.world = world;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getZ() {
		return z;
	}

	public void setZ(double z) {
		this.z = z;
	}

	public float getPitch() {
		return pitch;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	public float getYaw() {
		return yaw;
	}

	public void setYaw(float yaw) {
		this.yaw = yaw;
	}

	public String getAssignedMod() {
		return assignedMod;
	}

	public void setAssignedMod(String assignedMod) {
		this.assignedMod = assignedMod;
	}

	public boolean isAdminFlag() {
		return adminFlag;
	}

	public void setAdminFlag(boolean adminFlag) {
		this.adminFlag = adminFlag;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	public long getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(long closeTime) {
		this.closeTime = closeTime;
	}

	public String getCloseComment() {
		return closeComment;
	}

	public void setCloseComment(String closeComment) {
		this.closeComment = closeComment;
	}

	public boolean isCloseSeen() {
		return closeSeen;
	}

	public void setCloseSeen(boolean closeSeen) {
		this.closeSeen = closeSeen;
	}
}
