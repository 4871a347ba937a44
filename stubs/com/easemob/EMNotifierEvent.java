// Stand-in for the IM SDK's com.easemob.EMNotifierEvent (one event handed to an EMEventListener).
package com.easemob;

public class EMNotifierEvent {

	public enum Event {
		EventNewMessage, EventNewCMDMessage, EventReadAck, EventDeliveryAck, EventOfflineMessage
	}

	private final Event event;
	private final Object data;

	/**
	 * Built by the chat manager: data is an EMMessage, or a List of EMMessage for
	 * EventOfflineMessage.
	 */
	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
