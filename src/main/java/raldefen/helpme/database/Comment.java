/*
 * Ebean entity mapped to the helpme_comments table, holding one comment on a ticket; TicketTable
 * reads these by ticket number and saves them.
 */
package raldefen.helpme.database;

import com.avaje.ebean.validation.NotNull;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Version;

@Entity
@Table(name="helpme_comments")
public class Comment {
	@Id
	private int id;
	/**
	 * Id of the ticket this comment belongs to; TicketTable.getTicketComments filters on it.
	 */
	private int ticket;
	@NotNull
	private String commenterName;
	@NotNull
	private String commentMessage;
	/**
	 * Ebean sets and checks this timestamp on each update for optimistic locking, so saving a
	 * stale copy fails instead of overwriting newer data.
	 */
	@Version
	private Timestamp lastUpdate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTicket() {
		return ticket;
	}

	public void setTicket(int ticket) {
		this.ticket = ticket;
	}

	public String getCommenterName() {
		return commenterName;
	}

	public void setCommenterName(String commenterName) {
		this.commenterName = commenterName;
	}

	public String getCommentMessage() {
		return commentMessage;
	}

	public void setCommentMessage(String commentMessage) {
		this.commentMessage = commentMessage;
	}

	public Timestamp getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Timestamp lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
}
