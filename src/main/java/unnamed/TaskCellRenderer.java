/*
 * Draws each cell of the transfer queue table from a TransferTask row value. For every cell it
 * resets alignment, colours and font, then fills icon, text and tooltip according to the column.
 * Column 4 returns one shared, lazily created progress bar in place of the label. Because setText
 * also sets the tooltip, tooltips that differ from the text are assigned after the text.
 * Exceptions are logged and the label is returned in whatever state it reached.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

//======================================================================
public class TaskCellRenderer extends DefaultTableCellRenderer
{
	private static Log log = LogFactory.getLog( TaskCellRenderer.class );
   private JTable table;
   /**
    * Created on first use by the progress column and reused for every progress cell afterwards.
    */
   private JProgressBar progressBar = null;
   /**
    * Light tint used for the background of odd-numbered rows.
    */
   private Color stripeColor = new Color( 243, 246, 250 );

   TaskCellRenderer( JTable table )
   {
      this.table = table;
      setBorder( null );
   }

	//-------------------------------------------------------------------
   @Override
   public void setText( String s )
   {
      super.setText( s );

      // set the tool tip same as the text displayed
      setToolTipText( s );
   }

	//-------------------------------------------------------------------
   private void applyRowStripe( JTable table, int row )
   {
      // Odd rows get the stripe, even rows the table background; e.g. row 3 is tinted and row 4 is
      // not.
      if( (row % 2) != 0 )
      {
         setBackground( stripeColor );
      }
      else
         setBackground( table.getBackground() );
   }

	//-------------------------------------------------------------------
   private static int toPercent( double progress )
   {
      // Truncates toward zero, so 0.999 becomes 99; a NaN progress casts to 0.
      return (int) (progress * 100);
   }

   // Reconfigures this label for the cell; the progress column returns a
   // shared progress bar instead.
	//-------------------------------------------------------------------
   @Override
   public Component getTableCellRendererComponent( JTable table, Object value,
                                                  boolean isSelected, boolean cellHasFocus, int row, int column )
   {
      try
      {
         // Casting null succeeds in Java, so the null test after the cast still catches empty
         // cells and shows them blank.
         TransferTask item = (TransferTask) value;

         if( value == null )
         {
            setIcon( null );
            setText( "" );
            return this;
         }

         // The owning group is looked up only when the task belongs to one; columns 2, 4 and 9 use
         // it and must tolerate null.
         TaskGroup task = null;
         if( item.getTaskId() != null )
         {
            QueueTableModel3 model = (QueueTableModel3) this.table.getModel();
            task = model.getItemStore().findTask( item.getTaskId() );
         }

         // Size is right-aligned, the icon, count and time columns are centred, and the rest start
         // at the leading edge.
         if( column == 3 )
            setHorizontalAlignment( SwingConstants.TRAILING );
         else if( column == 1 || column == 0
               || column == 6 || column == 7
               || column == 8 )
            setHorizontalAlignment( SwingConstants.CENTER );
         else
            setHorizontalAlignment( SwingConstants.LEADING );

         // Unselected rows: a striped background, except column 0, which shows the worker thread's
         // colour.
         if( !table.isRowSelected( row ) )
         {
            if( column != 0 )
            {
               setForeground( table.getForeground() );
               // row stripe
               applyRowStripe( table, row );
            }
            else
            {
               setForeground( table.getForeground() );
               short threadId = item.getThreadId();

               // Only thread ids from 0 up to the configured concurrency get a thread colour; with
               // concurrency 4, id 3 is coloured and id 4 or -1 falls back to the stripe.
               if( threadId >= 0 && threadId < GlobalOptions.getInstance().getConcurrentNum() )
               {
                  setBackground( GlobalOptions.getInstance().getThreadColor( threadId ) );
               }
               else
                  // row stripe
                  applyRowStripe( table, row );
            }
         }
         else
         {
            // Selected rows use the inactive selection colour only when the table lacks focus and
            // the queue view exists but is not showing; otherwise the normal selection colours
            // apply.
            if( column != 0 )
            {
               if( !table.isFocusOwner() && AppContext.getInstance().getQueueView() != null
                     && !AppContext.getInstance().getQueueView().isShowing() )
               {
                  setForeground( table.getForeground() );
                  setBackground( AppContext.inactiveSelectionColor );
               }
               else
               {
                  setForeground( table.getSelectionForeground() );
                  setBackground( table.getSelectionBackground() );
               }
            }
            else
               setForeground( table.getForeground() );
         }

         setFont( GlobalOptions.getInstance().getTableFont() );

         // select an icon corresponding to the status of object
         if( column == 0 )
         {
            // States 1, 2 and 4 have their own icons; a waiting task shows the scheduled icon only
            // when it carries a repeat schedule, and every other state shows the idle icon.
            switch( item.getState() )
            {
            case 1:
               setIcon( AppContext.activeIcon );
               break;
            case 2:
               if( item.getSegment() != null )
                  setIcon( AppContext.scheduledIcon );
               else
                  setIcon( AppContext.waitingIcon );
               break;
            case 4:
               setIcon( AppContext.idleIcon );
               break;
            default:
               setIcon( AppContext.idleIcon );
            }

            // Clearing the text also clears the tooltip through setText, so the tooltip has to be
            // set after this line.
            setText( "" );

            // A running task with an assigned thread paints its status cell in that thread's
            // colour, overriding any selection colour.
            if( item.getState() == 1 && item.getThreadId() >= 0 )
            {
               // tint with the color of the worker thread
               setToolTipText( item.describe() + "; " + item.describeState() );

               setBackground( GlobalOptions.getInstance().getThreadColor( item.getThreadId() ) );
            }
            else
            {
               setToolTipText( item.describeState() );

               setBackground( table.getBackground() );
            }
         }
         else if( column == 2 )
         {
            // Tasks of types 12 and 15 without a source of their own show their group's source
            // task's source.
            if( item.getSourceField() == null )
            {
               if( item.getType() == 12
                   || item.getType() == 15 )
               {
                  if( task != null )
                  {
                     TransferTask sourceTask = task.sourceTask;
                     if( sourceTask != null )
                        setValue( sourceTask.getSourceField() );
                  }
               }
            }
            else
               setValue( item.getSourceField() );
         }
         else if( column == 1 )
         {
            // Transfer kinds 0 to 5 each pick an icon, with kind 0 split by link presence and kind
            // 1 by task type 12; any other kind gets the default icon.
            switch( item.getTransferKind() )
            {
            case 0:
               if( item.getLink() != null )
                  setIcon( AppContext.linkedTransferIcon );
               else
                  setIcon( AppContext.plainTransferIcon );
               break;
            case 1:
               if( item.getType() == 12 )
                  setIcon( AppContext.backupTransferIcon );
               else
                  setIcon( AppContext.asyncTransferIcon );
               break;
            case 2:
               setIcon( AppContext.emailIcon );
               break;
            case 3:
               setIcon( AppContext.remoteIcon );
               break;
            case 4:
               setIcon( AppContext.syncIcon );
               break;
            case 5:
               setIcon( AppContext.cloudIcon );
               break;
            default:
               setIcon( AppContext.defaultKindIcon );
            }

            setText( "" );
            setToolTipText( item.describe() );
         }
         else if( column == 9 )
         {
            setIcon( null );

            // Type 12 tasks show the target path of their group's source task, and local copies
            // leave this column blank.
            if( item.getType() == 12 )
            {
               if( task != null )
               {
                  TransferTask sourceTask = task.sourceTask;
                  if( sourceTask != null && sourceTask.getTargetField() != null )
                  {
                     setValue( sourceTask.getTargetField().getPath() );
                  }
               }
            }
            else if( item.getTargetField() != null && !item.isLocalCopy() )
            {
               setText( item.getTargetField().getPath() );
            }
            else
            {
               setText( "" );
            }
         }
         else if( column == 10 )
         {
            setIcon( null );
            setText( item.describe() );
         }
         else if( column == 4 )
         {
            // Range 0 to 100 matches toPercent, and painting with a null string makes the bar draw
            // its own percentage.
            if( progressBar == null )
            {
               progressBar = new JProgressBar();
               progressBar.setStringPainted( true );
               progressBar.setMinimum( 0 );
               progressBar.setMaximum( 100 );
               progressBar.setBackground( table.getBackground() );
            }

            short transferKind = item.getTransferKind();

            // Running tasks of kind 3 show their percentage followed by an arrow.
            if( item.getState() == 1
                  && transferKind == 3 )
            {
               // The border is drawn only on a selected row, so the bar blends into unselected
               // rows.
               if( !table.isRowSelected( row ) )
                  progressBar.setBorderPainted( false );
               else
                  progressBar.setBorderPainted( true );

               if( item.getState() == 1 )
               {
                  QueueTableModel3 model = (QueueTableModel3) table.getModel();
                  progressBar.setValue( toPercent( item.getProgress( model ) ) );
                  progressBar.setString( progressBar.getValue() + "%->" );
               }
               else
               {
                  QueueTableModel3 model = (QueueTableModel3) table.getModel();
                  progressBar.setValue( toPercent( item.getProgress( model ) ) );

                  progressBar.setString( null );
               }
            }
            else
            {
               if( !table.isRowSelected( row ) )
                  progressBar.setBorderPainted( false );
               else
                  progressBar.setBorderPainted( true );

               // Type 13 tasks show their group's combined progress, or 0 when the group is not
               // found.
               if( item.getType() == 13 )
               {
                  if( task != null )
                  {
                     progressBar.setString( null );
                     progressBar.setValue( toPercent( task.getProgress( (QueueTableModel3) table.getModel() ) ) );
                  }
                  else
                  {
                     progressBar.setString( null );
                     progressBar.setValue( 0 );
                  }
               }
               else if( item.getState() == 1
                        && transferKind == 1 && item.getBytesDone() == 0
                        && item.getOffset() == 0 )
               {
                  if( item.getType() == 12 )
                  {
                     progressBar.setValue( 0 );
                  }
                  else
                  {
                     Site targetSite = (Site) item.getTargetField().getSite();
                     if( targetSite.isObjectStorage() )
                     {
                        // show a "preparing" message before the transfer starts
                        progressBar.setString( StringUtil.tran( "preparing" ) );
                        progressBar.setValue( 0 );
                     }
                  }
               }
               else if( item.getState() == 1
                     && transferKind == 2 )
               {
                  if( item.getTargetField().needsArchive() )
                  {
                     // show an "archiving" message while the target is prepared
                     progressBar.setString( StringUtil.tran( "archiving" ) );
                     progressBar.setValue( 0 );
                  }
                  else
                  {
                     progressBar.setString( null );
                     progressBar.setValue( toPercent( item.getProgress( (QueueTableModel3) table.getModel() ) ) );
                  }
               }
               else
               {
                  // Clearing the string here undoes any label left on the shared bar by an earlier
                  // cell.
                  progressBar.setString( null );

                  progressBar.setValue( toPercent( item.getProgress( (QueueTableModel3) table.getModel() ) ) );
               }
            }

            return progressBar;
         }
         else if( column == 3 )
         {
            setIcon( null );

            long sourceBytes = item.getSourceSize( (QueueTableModel3) table.getModel() );
            // A size of -1 means unknown and is shown blank.
            if( sourceBytes == -1 )
            {
               setText( "" );
            }
            else
            {
               setText( WindowUtil.formatSize( sourceBytes ) );
            }
         }
         else if( column == 5 )
         {
            setIcon( null );

			// Speed is shown only for running tasks; a negative speed or kind 3 leaves it blank,
			// otherwise rounded bytes per second.
			if( item.getState() != 1 )
               setText( "" );
            else
            {
               double speed = item.getSpeed();
               if( speed < 0 || item.getTransferKind() == 3 )
                  setText( "" );
               else
                  setText( WindowUtil.formatSize( Math.round( speed ) ) + "/s" );
            }
         }
         else if( column == 7 )
         {
            setIcon( null );

			// Elapsed time runs to the last progress update, or to now if none has come yet; e.g.
			// start 1000 ms and last update 61000 ms gives 60 seconds.
			if( item.getState() != 1
					|| item.getStartTime() == 0 )
               setText( "" );
            else
            {
				long duration = 0;
               if( item.getLastUpdate() <= 0 )
				   duration = System.currentTimeMillis() - item.getStartTime();
               else
				   duration = item.getLastUpdate() - item.getStartTime();

			   // A negative duration, such as a last update earlier than the start, shows blank.
			   if( duration < 0 )
			   		setText( "" );
			   else
                	setText( WindowUtil.formatDuration( duration / 1000.0 ) );
            }
         }
         else if( column == 6 )
         {
            setIcon( null );

            // Remaining time scales the time taken for the last measured bytes to the bytes still
            // left; lastBytes 0 is skipped to avoid dividing by zero.
            if( item.getState() != 1 )
               setText( "" );
            else
            {
            	long lastBytes = item.getLastBytes();
            	if( lastBytes == 0 )
            	{
                	setText( "" );
            	}
            	else
            	{
					long duration = item.getLastUpdate() - item.getStartTime();
            	
					if( duration < 0 )
					{
                		setText( "" );
					}
					else
					{
            			long sourceBytes = item.getSourceSize( (QueueTableModel3) table.getModel() );

                    	// E.g. 1,000,000 bytes left, 500,000 bytes in 10,000 ms: 1,000,000 /
                    	// 1000.0 * 10,000 / 500,000 = 20 seconds.
                    	long bytesLeft = sourceBytes - item.getBytesDone();
                    	// estimate the remaining time from the rate measured so far
                    	setText( WindowUtil.formatDuration( bytesLeft / 1000.0 * duration / lastBytes ) );
               		}
               	}
            }
         }
         else if( column == 8 )
         {
            setIcon( null );
            int attempts = item.getAttempts();
            // Zero attempts show blank, not "0".
            setText( attempts > 0 ? String.valueOf( attempts ) : "" );
         }
         else
            setValue( value );

         return this;
      }
      catch( Exception e )
      {
         // Any failure while drawing is logged, and the label is returned with whatever settings
         // were already applied.
         log.error( e.getMessage(), e );
      }

      return this;
   }

	//-------------------------------------------------------------------
   @Override
   public void setValue( Object value )
   {
      // Cleared first so values that are not files are drawn without a leftover icon.
      setIcon( null );

      if( value instanceof FtpFile )
      {
         FtpFile file = (FtpFile) value;
         String name = file.getName();
         file.getLocation();
         setText( name );
         Icon icon;
         // File type 0 gets a drive icon looked up by location, directories the folder icon, and
         // everything else an icon chosen per file.
         if( file.getType() == 0 )
            icon = AppContext.getInstance().getIconCache().getDriveIcon( file.getLocation() );
         else if( file.isDirectory() )
            icon = AppContext.getInstance().getIconCache().getFolderIcon();
         else
            icon = AppContext.getInstance().getIconCache().getFileIcon( file );

         setIcon( icon );
      }
      else if( value instanceof RemoteFile )
      {
         RemoteFile file = (RemoteFile) value;
         setText( file.getName() );
         Icon icon = AppContext.getInstance().getIconCache().getFileIcon( file );

         setIcon( icon );
      }
      else
         super.setValue( value );
   }
}
