// Stand-in for the IM SDK's com.easemob.chat.ImageMessageBody (body of an image message).
package com.easemob.chat;

public class ImageMessageBody extends MessageBody {

	private final String fileName;

	ImageMessageBody(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
