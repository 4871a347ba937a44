// Stand-in for the IM SDK's com.easemob.chat.MessageBody (common type of a message's body).
package com.easemob.chat;

public abstract class MessageBody {

	MessageBody() {
	}
}
