/*
 * Watches the given tables through Room's invalidation tracker and invalidates the paged data
 * source when any of them changes, so it reloads.
 */
package observers;

import androidx.room.InvalidationTracker;
import androidx.room.paging.LimitOffsetDataSource;

import java.util.Set;

public final class PagingInvalidationObserver extends InvalidationTracker.Observer {

  public final LimitOffsetDataSource dataSource;


  public PagingInvalidationObserver(LimitOffsetDataSource dataSource, String[] tables) {
    super(tables);
    this.dataSource = dataSource;
  }


  @Override
  public final void onInvalidated(Set<String> tables) {
    // The changed table set is ignored; any reported change invalidates the source.
    dataSource.invalidate();
  }
}
