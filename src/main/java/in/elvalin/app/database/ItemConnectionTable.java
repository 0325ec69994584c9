/*
 * Persists one link between a connection id and an item id as a Sugar ORM record, with both ids
 * held as strings.
 */
package in.elvalin.app.database;

import com.orm.SugarRecord;

public class ItemConnectionTable extends SugarRecord<ItemConnectionTable> {

    private String connectionid;
    private String itemid;

    /**
     * Sugar ORM builds loaded records through this no-argument constructor, so it must stay.
     */
    public ItemConnectionTable() {
    }

    public ItemConnectionTable(String connectionid, String itemid) {
        this.connectionid = connectionid;
        this.itemid = itemid;
    }

    public String getConnectionid() {
        return connectionid;
    }

    public void setConnectionid(String connectionid) {
        this.connectionid = connectionid;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }
}
