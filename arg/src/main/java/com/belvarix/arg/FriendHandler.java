/*
 * Keeps each player's friend list in the friends table through plugin.sqlHandler. Player and
 * friend names are lowercased and escaped before being placed inside quoted SQL literals. A group
 * string of "1" to "9" becomes that number, and any other value falls back to 1. addfriend calls
 * isafriend first, so a pair is inserted only once. The group-aware removefriend deletes one
 * group's row, while the name-only overload deletes the pair in every group.
 */
package com.belvarix.arg;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class FriendHandler {
	ARG plugin;
	//The table must have an id_friends, a player, a friend and a group field
	
	FriendHandler(ARG plugin) {
		this.plugin = plugin;
	}
	
	//Escapes a value for use inside a quoted SQL string literal
	private static String escape(String value) {
		// Doubles backslashes and single quotes, so a name such as a'b becomes a''b and cannot
		// close the literal early.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	public void addfriend(Player player, String friend) {
		// Without a group argument the friend goes into group 1.
		addfriend(player,friend,"1");
	}
	
	public void addfriend(Player player, String friend, String group) {
		String playername = player.getName().toLowerCase();
        String query = "";
        Integer value = 1;
        
		// Only an exact match changes the value, so "10", "0" or "x" all end up in group 1.
		if (group.compareToIgnoreCase("1")==0) value = 1;
		if (group.compareToIgnoreCase("2")==0) value = 2;
		if (group.compareToIgnoreCase("3")==0) value = 3;
		if (group.compareToIgnoreCase("4")==0) value = 4;
		if (group.compareToIgnoreCase("5")==0) value = 5;
		if (group.compareToIgnoreCase("6")==0) value = 6;
		if (group.compareToIgnoreCase("7")==0) value = 7;
		if (group.compareToIgnoreCase("8")==0) value = 8;
		if (group.compareToIgnoreCase("9")==0) value = 9;

        
        // The check ignores the group, so a friend already present in any group is not added
        // again, and the method returns without sending a message.
        if (isafriend(playername,friend)) {
        	return;
        }

        // group is a reserved word in SQL, so it is quoted with backticks.
        query = "INSERT INTO friends SET player='"+escape(playername.toLowerCase())+"' ,friend='"+escape(friend.toLowerCase())+"' , `group`='"+value+"' ;";
        
        plugin.sqlHandler.commandQuery(query);

        // The reply is sent without checking whether the insert succeeded.
        player.sendMessage(ChatColor.YELLOW+"[ARG] Added friend: " + friend);
	}

	public void removefriend(Player player, String friend) {
		removefriend(player,friend,"1");
		
	}	
	public void removefriend(Player player, String friend,String group) {
		String playername = player.getName().toLowerCase();

        String query = "";
        Integer value = 1;
		if (group.compareToIgnoreCase("1")==0) value = 1;
		if (group.compareToIgnoreCase("2")==0) value = 2;
		if (group.compareToIgnoreCase("3")==0) value = 3;
		if (group.compareToIgnoreCase("4")==0) value = 4;
		if (group.compareToIgnoreCase("5")==0) value = 5;
		if (group.compareToIgnoreCase("6")==0) value = 6;
		if (group.compareToIgnoreCase("7")==0) value = 7;
		if (group.compareToIgnoreCase("8")==0) value = 8;
		if (group.compareToIgnoreCase("9")==0) value = 9;
        
        // Matches only the given group, and the message is sent even when no row was deleted.
        query = "DELETE FROM friends WHERE lower(player)='"+escape(playername.toLowerCase())+"' AND lower(friend)='"+escape(friend.toLowerCase())+"' AND `group`='"+value+"' ;";
        
        plugin.sqlHandler.commandQuery(query);
        player.sendMessage(ChatColor.YELLOW+"[ARG] Removed friend "+ friend + ".");	
	}
	
	/**
	 * Takes a plain name instead of a Player, sends no message, and removes the pair from all
	 * groups.
	 */
	public void removefriend(String playername, String friend) {

        String query = "";
        
        query = "DELETE FROM friends WHERE lower(player)='"+escape(playername.toLowerCase())+"' AND lower(friend)='"+escape(friend.toLowerCase())+"' ;";
        
        plugin.sqlHandler.commandQuery(query);
	}

	public boolean isafriend(String player_name,String friend) {
		String playername = player_name.toLowerCase();
		String query = "";
		ResultSet have_result;
		Integer is_friend = 0;

		// Compares lower() of both columns, so rows stored in any case still match.
		query = 
			"SELECT count(id_friends) as is_friend FROM friends WHERE lower(player)='"+escape(playername.toLowerCase())+"' AND lower(friend)='"+escape(friend.toLowerCase())+"' ;";
		have_result = plugin.sqlHandler.sqlQuery(query);
		try {
			if ((have_result !=null)&&(have_result.next())) {
				is_friend = have_result.getInt("is_friend");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// A null result, an empty result or an SQL error all leave the count at 0, which means
		// false.
		if (is_friend > 0) return true;
		return false;
	}
	//Not implemented
    public void saveFriends() 
    {
        return;    
    }
    public void loadFriends() 
    {
    	return;
    }
  /**
   * Returns each friend as "Name: x, ", ordered by group and then by name, with the trailing comma
   * left in place. The group is selected for sorting but not shown, and the result is the empty
   * string when the player has no friends.
   */
  public String listFriends(Player player) {
  
	  String friends = "";
	  String query = "";
	  ResultSet friends_result;
	  
	  String playername = player.getName().toLowerCase();

		query = 
			"SELECT `group`,friend FROM friends WHERE lower(player)='"+escape(playername.toLowerCase())+"' ORDER BY `group`,friend ;";
		friends_result = plugin.sqlHandler.sqlQuery(query);
		
		try {
			while(friends_result.next()) {
				friends += "Name: " + friends_result.getString("friend") + ", ";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	  	  
      return friends;
  }
  


}
