/*
 * Holds participant ids grouped by role. addParticipants sends each array to its role. Readers,
 * managers, assigned agents and agents replace their own array, and that array is then also put in
 * front of allRoleParticipants. Consumers and controllers are put in front of what those arrays
 * already hold. getAllParticipants merges every array into one set, dropping empty ids and
 * duplicates. ParticipantRole turns server strings into roles.
 */
package com.evdedex.api.response.model;

import android.text.TextUtils;

import com.evdedex.infra.errors.ErrorCode;

import java.util.ArrayList;
import java.util.HashSet;

import com.evdedex.infra.log.AppLogger;

public class Participants {

	public enum ParticipantRole {

	    CONSUMER("CONSUMER"),
	    ASSIGNED_AGENT("ASSIGNED_AGENT"),
	    AGENT("AGENT"),
	    MANAGER("MANAGER"),
		READER("READER"),
		CONTROLLER("CONTROLLER");

	    public static final String TAG = "ParticipantRole";

		public String participantType;

	    ParticipantRole(String participantType) {
	      this.participantType = participantType;
		}

	    /**
	     * Compares participantType ignoring case. An unknown or null input logs an error and
	     * returns null, so callers must check for null.
	     */
	    public static ParticipantRole getParticipantRole(String participantType) {
	        for (ParticipantRole role: ParticipantRole.values()) {
				if (role.participantType.equalsIgnoreCase(participantType)) {
					return role;
		}
		}

			AppLogger.instance.error(TAG, ErrorCode.ERR_0000005A, "Unknown 'ParticipantRole' named: " + participantType);
	        return null;
	    }

	    /**
	     * Tries an exact valueOf first, then a case-insensitive match, e.g. "reader" gives READER.
	     * Unknown names return null. A null role makes valueOf throw NullPointerException, which
	     * this catch does not handle.
	     */
	    public static ParticipantRole parse(String role) {
	        try {
	            return ParticipantRole.valueOf(role); 
	        } catch (IllegalArgumentException e) {
	        	for (ParticipantRole r : ParticipantRole.values()) {
	        		if (r.name().equalsIgnoreCase(role)) {
	        			return r;
	        		}
	        	}
	        }
	        return null;
	    }

	}

	public String[] consumers = new String[0];
	public String[] assignedAgents = new String[0];
	public String[] managers = new String[0];
	public String[] readers = new String[0];
	public String[] controllers = new String[0];
	public String[] agents = new String[0];
	public String[] allRoleParticipants = new String[0];

    public void addParticipants(ArrayList<String> readers, ParticipantRole role) {
        addParticipants(readers.toArray(new String[0]), role);
    }

	/**
	 * role must be non-null, because switch on a null enum throws. Replaced role arrays still
	 * build up in allRoleParticipants: adding READER ["a"] and then ["b"] leaves readers ["b"] and
	 * allRoleParticipants ["b", "a"].
	 */
	public void addParticipants(String[] participants, ParticipantRole role) {
	    switch (role) {
            case READER:
            this.readers = participants;
                mergeRoleParticipants(role);
            break;
            case MANAGER:
            this.managers = participants;
                mergeRoleParticipants(role);

            break;
            case CONSUMER:
                addConsumers(participants);
            break;
			case CONTROLLER:
				addControllers(participants);
			break;
            case ASSIGNED_AGENT:
            this.assignedAgents = participants;
                mergeRoleParticipants(role);
            break;
            case AGENT:
            this.agents = participants;
                mergeRoleParticipants(role);
            break;
            default:
                AppLogger.instance.error("Participants", ErrorCode.ERR_0000005B, "Found new participant role: " + role + ". Ignore it!");
                break;
        } 
	}

	/**
	 * New ids go in front and nothing is removed as a duplicate. For example, ["x"] plus ["y",
	 * "z"] gives ["y", "z", "x"].
	 */
	public final void addControllers(String[] participants) {
		String[] temp = controllers;
		controllers = new String[participants.length + controllers.length];
		System.arraycopy(participants, 0, controllers, 0, participants.length);
		System.arraycopy(temp, 0, controllers, participants.length, temp.length);
	}

	/**
	 * For CONSUMER or CONTROLLER, temp stays empty, so allRoleParticipants is rebuilt with the
	 * same contents.
	 */
	public final void mergeRoleParticipants(ParticipantRole role) {
		String[] temp = new String[0];
		if (role == ParticipantRole.MANAGER) {
			temp = managers;
		} else if (role == ParticipantRole.ASSIGNED_AGENT) {
			temp = assignedAgents;
		} else if (role == ParticipantRole.AGENT) {
			temp = agents;
		} else if (role == ParticipantRole.READER) {
			temp = readers;
		}
		String[] temp2 = allRoleParticipants;
		allRoleParticipants = new String[temp.length + temp2.length];
		System.arraycopy(temp, 0, allRoleParticipants, 0, temp.length);
		System.arraycopy(temp2, 0, allRoleParticipants, temp.length, temp2.length);
	}

	public final void addConsumers(String[] participants) {
		String[] temp = consumers;
		consumers = new String[participants.length + consumers.length];
		System.arraycopy(participants, 0, consumers, 0, participants.length);
		System.arraycopy(temp, 0, consumers, participants.length, temp.length);
	}
	
	/**
	 * The HashSet removes ids that repeat across roles and skips null or empty ones. The returned
	 * order is unspecified.
	 */
	public String[] getAllParticipants(){
		HashSet<String> parties = new HashSet<String>();
		ArrayList<String[]> partiesArrays = new ArrayList<String[]>();
		partiesArrays.add(consumers);
		partiesArrays.add(assignedAgents);
		partiesArrays.add(agents);
		partiesArrays.add(managers);
		partiesArrays.add(readers);
		partiesArrays.add(controllers);
		partiesArrays.add(allRoleParticipants);
		
		for ( String[] pArray : partiesArrays ) {
			for ( String p : pArray ) {
				if (!TextUtils.isEmpty(p)) {
					parties.add(p);
				}
			}
		}
	
		return parties.toArray(new String[0]);
	}
}
