package unnamed;

/**
 * The section the user is in (AppState.currentSection). No member of it is called.
 */
public interface ColumnListener {
}
