/*
 * Holds one tag row's state as a plain object without Gson annotations. The constructor sets every
 * field, and afterwards only quantity, selected and item change, through their setters.
 */
package in.elvalin.app.models;

/**
 * One row of the tag list: an item with its display name, quantity and selection state. id is the
 * item's own id.
 */
public class TagItem {

    private String itemName;

    private String description;

    /**
     * An int here, while the item request records carry quantity as a string.
     */
    private int quantity;

    private boolean selected;

    private String id;

    /**
     * The item record the row stands for; setItem replaces it without touching id, which keeps the
     * value given to the constructor.
     */
    private ItemDetail item;

    public TagItem(String itemName, String description, int quantity, boolean selected, String id, ItemDetail item) {
        this.itemName = itemName;
        this.description = description;
        this.quantity = quantity;
        this.selected = selected;
        this.id = id;
        this.item = item;
    }

    public String getItemName() {
        return itemName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public ItemDetail getItem() {
        return item;
    }

    public void setItem(ItemDetail item) {
        this.item = item;
    }
}
