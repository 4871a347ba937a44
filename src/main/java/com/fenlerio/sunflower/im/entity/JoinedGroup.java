/*
 * A mutable list of Group objects with add and remove helpers; removal matches by groupId.
 */
package com.fenlerio.sunflower.im.entity;

import java.util.ArrayList;
import java.util.List;

public class JoinedGroup {
 
	private List<Group> Groups = new ArrayList<Group>();

	public JoinedGroup() {

	}

	public JoinedGroup(ArrayList<Group> groups ) {
		super();
		Groups = groups;
	}

	public List<Group> getGroups() {
		return Groups;
	}

	public void setGroups(List<Group> groups) {
		Groups = groups;
	}
	
	public void addGroups(Group group) {
		Groups.add(group);
	}
	
	
	public void delGroups(Group group) {
		
		for (Group gp : getGroups()) {
			if (gp.getGroupId().equals(group.getGroupId())) {
				getGroups().remove(gp);
				// Leaving the loop right after remove keeps the for-each from going on over a list
				// it has just changed, which would throw ConcurrentModificationException.
				break;
			}

		}

	}
	
	
}
