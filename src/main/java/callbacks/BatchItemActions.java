package callbacks;

/**
 * Actions a batch result row asks its screen to carry out, each on the row's database id.
 */
public interface BatchItemActions {
    void addBookmark(int id);

    void markFavorite(int id);

    void deleteItem(String path, int type, int id);
}
