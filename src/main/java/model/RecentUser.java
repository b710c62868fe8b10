package model;

/**
 * A user whose post was downloaded, shown in the recent users row.
 */
public class RecentUser {
    public String userId;
    public String userName;
    public String userUrl;
    public int platform;
}
