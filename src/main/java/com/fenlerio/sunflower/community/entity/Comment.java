/*
 * Holds one comment with its writer, date, whether the current user follows the writer, and the
 * member it answers, and moves it across a Parcel. The no-argument constructor sets every string
 * to "" and attention to false. The Parcel constructor and writeToParcel must keep the same field
 * order, with attention stored as one byte.
 */
package com.fenlerio.sunflower.community.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One comment on a dynamic, filled by JsonUtil.jsonToComment. It travels inside Dynamic's parcel,
 * so it is Parcelable. replyMemberId stays "" for a top-level comment; a reply carries the id,
 * nickname and avatar of the member it answers.
 */
public class Comment implements Parcelable{
	/**
	 * Used only as a label in toString.
	 */
	private final String Tag = "Comment";
	private String commentId;
	private String content;
	private String memberId;
	private String memberName;
	private String memberImageURL;
	private String date;
	// 当前用户是否关注了评论者
	private boolean attention;
	private String replyMemberId;
	private String replyMemberNickname;
	private String replyMemberFigureUrl;

	public Comment() {
		commentId = "";
		content = "";
		memberId = "";
		memberName = "";
		memberImageURL = "";
		date = "";
		attention = false;
		replyMemberId = "";
		replyMemberNickname = "";
		replyMemberFigureUrl = "";
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public Comment(Parcel in) {
		// Each readString must match the writeString in the same position. A new field has to be
		// added at the same place in both methods, or every later field is read into the wrong
		// member.
		commentId = in.readString();
		content = in.readString();
		memberId = in.readString();
		memberName = in.readString();
		memberImageURL = in.readString();
		date = in.readString();
		// Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
		attention = in.readByte() != 0;
		replyMemberId = in.readString();
		replyMemberNickname = in.readString();
		replyMemberFigureUrl = in.readString();
	}

	/**
	 * Android looks this field up by name when it rebuilds Comment objects from a Parcel.
	 * createFromParcel delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {

		public Comment createFromParcel(Parcel in) {
			return new Comment(in);
		}

		// The array is returned empty, and the caller fills it.
		public Comment[] newArray(int size) {
			return new Comment[size];
		}

	};

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberImageURL() {
		return memberImageURL;
	}

	public void setMemberImageURL(String memberImageURL) {
		this.memberImageURL = memberImageURL;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isAttention() {
		return attention;
	}

	public void setAttention(boolean attention) {
		this.attention = attention;
	}

	public String getReplyMemberId() {
		return replyMemberId;
	}

	public void setReplyMemberId(String replyMemberId) {
		this.replyMemberId = replyMemberId;
	}

	public String getReplyMemberNickname() {
		return replyMemberNickname;
	}

	public void setReplyMemberNickname(String replyMemberNickname) {
		this.replyMemberNickname = replyMemberNickname;
	}

	public void setReplyMemberFigureUrl(String replyMemberFigureUrl) {
		this.replyMemberFigureUrl = replyMemberFigureUrl;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	/**
	 * Write order is the contract with Comment(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(commentId);
		dest.writeString(content);
		dest.writeString(memberId);
		dest.writeString(memberName);
		dest.writeString(memberImageURL);
		dest.writeString(date);
		// true becomes 1 and false becomes 0, matching the check in the Parcel constructor.
		dest.writeByte((byte) (attention ? 1 : 0));
		dest.writeString(replyMemberId);
		dest.writeString(replyMemberNickname);
		dest.writeString(replyMemberFigureUrl);
	}

	@Override
	public String toString() {
		// Lists every field, including the Tag label, for logging.
		return "Comment [Tag=" + Tag + ", commentId=" + commentId
				+ ", content=" + content + ", memberId=" + memberId
				+ ", memberName=" + memberName + ", memberImageURL="
				+ memberImageURL + ", date=" + date + ", attention="
				+ attention + ", replyMemberId=" + replyMemberId
				+ ", replyMemberNickname=" + replyMemberNickname
				+ ", replyMemberFigureUrl=" + replyMemberFigureUrl + "]";
	}
}
