/*
 * Rebuilds the model's visible rows from its pairs. It sorts the pairs if needed, keeps those that
 * pass the since date filter and the skip flag for their action code, and fills the model's
 * counters. It then inserts folder path strings as headers: one before the first row, and one
 * wherever two neighbouring pairs have different parent folders. Each header is also recorded in
 * createdPaths. The cancelled flag, set by cancelTasks, stops both loops early and suppresses the
 * final notice to the FolderSync.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Filters the pairs of a SyncListModel into its visible rows and inserts
 * the parent folder paths between groups.
 */
final class SyncJob {

  private SyncListModel model;
  /**
   * Set from outside by cancelTasks; checked before every loop step, and read by RefreshThread
   * after execute returns.
   */
  boolean cancelled;

  SyncJob(SyncListModel model) {
    this.model = model;
    this.cancelled = false;
  }

  public final void execute() {
    SyncAction pair;
    // Header insertion below compares only neighbours, so pairs with the same parent folder must
    // already be adjacent.
    if (!this.model.sorted) {
      this.model.sortItems();
    }
    this.model.visibleRows = new ArrayList();
    this.model.createdPaths = new ArrayList();

    this.model.visibleCount = 0;
    this.model.diffCount = 0;
    this.model.backwardCount = 0;
    this.model.forwardCount = 0;
    this.model.deleteCount = 0;
    this.model.conflictCount = 0;
    this.model.equalCount = 0;

    //Filter pairs
    for (int i = 0; !this.cancelled && i < this.model.pairs.size(); i++) {
      pair = (SyncAction) this.model.pairs.get(i);

      // A since of 0 or less turns the date filter off; otherwise one side modified at or after it
      // is enough. Example: since 1000, left at 900, right at 1200, so the pair passes.
      if( (this.model.since <= 0) ||
               (pair.leftFile != null && pair.leftFile.getLastModified().getTime() >= this.model.since) ||
               (pair.rightFile != null && pair.rightFile.getLastModified().getTime() >= this.model.since)){

        // Codes that match none of the branches below, such as 5 or 6, leave the pair out of the
        // view.
        byte action = pair.action;

        // right to left
        if ( ( (action == 1)) &&
            !this.model.skipLeftOnly) {

          this.model.visibleRows.add(pair);
          this.model.diffCount++;

          this.model.backwardCount++;
        }

        // delete
        if ( (action == 4) &&
            this.model.directorySync != null) {
          // Left only
          if ( (this.model.directorySync.getMirrorDirection() ==
                1) &&
              !this.model.skipLeftOnly) {
            // Delete rows need a FolderSync: mirror direction 1 is gated by skipLeftOnly,
            // direction 2 by skipRightOnly, and any other direction hides them.
            this.model.visibleRows.add(pair);
            this.model.diffCount++;
            this.model.deleteCount++;
          }
          else if ( (this.model.directorySync.getMirrorDirection() ==
                     2) &&
                   !this.model.skipRightOnly) {
            this.model.visibleRows.add(pair);
            this.model.visibleCount++;
            this.model.deleteCount++;
          }
        }

        // no action
        if ( (action == -1) &&
            (!this.model.skipLeftOnly || !this.model.skipRightOnly)) {

          this.model.visibleRows.add(pair);

          // Counted in diffCount when left-only rows are shown, else in visibleCount.
          if (!this.model.skipLeftOnly) {
            this.model.diffCount++;
          }
          else if (!this.model.skipRightOnly) {
            this.model.visibleCount++;
          }
        }

        // left to right
        if ( (action == 2) &&
            (!this.model.skipRightOnly)) {
          this.model.visibleRows.add(pair);
          this.model.visibleCount++;
          this.model.forwardCount++;
        }

        // equal
        if ( (action == 0) &&
            (!this.model.skipEqual)) {
          this.model.visibleRows.add(pair);
          this.model.visibleCount++;
          this.model.diffCount++;
          this.model.equalCount++;
        }
        // conflict
        if ( (action == 3) &&
            (!this.model.skipConflict)) {
          this.model.visibleRows.add(pair);
          this.model.visibleCount++;
          this.model.diffCount++;
          this.model.conflictCount++;
        }

      }
    }

    //Add the files' parent folder at first row
    int c = 1;
    if(this.model.visibleRows.size() > 0){
       Object obj = this.model.visibleRows.get(0);
       RemoteFile file;
       int prefixLength;
       pair = (SyncAction) obj;

       String strFile;
       String parentFolder;
       int pIndex;

       file = pair.leftFile;
       prefixLength = this.model.leftPrefixLength;

       if(file == null){
         file = pair.rightFile;
         prefixLength = this.model.rightPrefixLength;
       }
       // Example: if leftPrefixLength cuts "/srv/a" from "/srv/a/docs/x.txt", then "/docs/x.txt"
       // has its last separator at 5, so the header is the left root path plus "/docs". A
       // top-level "/x.txt" has it at 0 and gets no header.
       parentFolder = file.getAbsolutePath().substring(prefixLength);
       if( ( pIndex = parentFolder.lastIndexOf(file.getSite().getPathSeparator())) > 0 ){
         parentFolder = parentFolder.substring(0, pIndex);

         strFile = this.model.leftRoot.getAbsolutePath() + parentFolder;
         // Any right root path inside the string becomes the left root path, so headers are given
         // in left-side terms.
         strFile = strFile.replace(this.model.rightRoot.getRootPath(), this.model.leftRoot.getRootPath());

         this.model.visibleRows.add(0, strFile);
         this.model.createdPaths.add(strFile);

         c++;
       }
    }

    // c is 2 after a header went in at index 0, so the loop starts at the first pair; every index
    // it visits holds a SyncAction.
    for (int i = c-1; !this.cancelled && i < this.model.visibleRows.size(); i++) {
      pair = (SyncAction) this.model.visibleRows.get(i);
      if (i + 1 < this.model.visibleRows.size()) {
        SyncAction pair2 = (SyncAction) this.model.visibleRows.get(i + 1);

        // Passing false compares parent folders only, so a header is inserted exactly where the
        // folder changes.
        if (this.model.compareItems(pair, pair2, false) != 0) {

          String parentFolder;

          RemoteFile file = pair2.leftFile;
          int prefixLength = this.model.leftPrefixLength;

          if (file == null) {
            file = pair2.rightFile;
            prefixLength = this.model.rightPrefixLength;
          }
          parentFolder = file.getAbsolutePath().substring(prefixLength);

          String pp = "";
          int pIndex;
          // Here >= 0 is used, so a top-level file gets the left root path itself as its header.
          if ( (pIndex = parentFolder.lastIndexOf(file.getSite().
                getPathSeparator())) >= 0) {
            pp = parentFolder.substring(0, pIndex);
          }


          String strFile = this.model.leftRoot.getAbsolutePath() + pp;

          strFile = strFile.replace(this.model.rightRoot.getRootPath(), this.model.leftRoot.getRootPath());

          this.model.visibleRows.add(i + 1, strFile);
          this.model.createdPaths.add(strFile);
          // Steps over the inserted header so the next pass starts at pair2.
          i++;
        }
      }

    }

    // Only an uncancelled run marks the FolderSync running and notifies its progress monitor, when
    // one is set.
    if (this.model.directorySync != null && !this.cancelled) {
      this.model.directorySync.setRunning(true);
      if (this.model.directorySync.getProgressMonitor() != null) {
        this.model.directorySync.getProgressMonitor().notifyFinished(this.model);
      }
    }

  }

}
