/*
 * Data holder for one notification entry. Every field starts as an empty string, so a getter
 * returns null only if a setter was given null.
 */
package prirenia.greenfresh.Notifications;

/**
 * One server notification: id, message and date-time text.
 */
public class NotificationsClass {
    private String id = "";
    private String message = "";
    private String dateTime = "";

    public void setID(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
