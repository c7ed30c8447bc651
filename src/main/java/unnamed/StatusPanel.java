/*
 * Shows a status bar with status text on the left and, on the right, a thread-count spinner plus
 * item count, remaining time and transfer speed. Callers feed counters through the setters and
 * then call refresh. refresh renders them only while a transfer engine exists and its status is
 * not 2; otherwise it hides the right side. Spinner changes are saved to GlobalOptions and make
 * the queue model refresh.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class StatusPanel extends JPanel
{

    public StatusPanel()
     {
         // The range is 1 to 100 when licensed and fixed at 1 otherwise, starting from the saved
         // concurrency setting.
         threadModel = new SpinnerNumberModel(GlobalOptions.getInstance().getConcurrentNum(), 1, AppContext.getInstance().licensed?100:1, 1);
         
         setLayout(new BorderLayout());
         
         westPanel = new JPanel();
         statusLabel = new JLabel();
         this.add(westPanel, BorderLayout.WEST);
         
         
         
         eastPanel = new JPanel();
         threadsLabel = new JLabel();
         threadSpinner = new JSpinner();
         itemsLabel = new JLabel();
         remainLabel = new JLabel();
         speedLabel = new JLabel();
        	 
         westPanel.setLayout(new BorderLayout());
         statusLabel.setText("Status");
         westPanel.add(statusLabel, BorderLayout.WEST);
         
         
         eastPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 0));
         threadsLabel.setIcon(null);
         final ResourceBundle resource = java.util.ResourceBundle.getBundle("resources/bundle/strings");
         threadsLabel.setText(resource.getString("Threads"));
         eastPanel.add(threadsLabel);
         threadSpinner.setModel(threadModel);
         eastPanel.add(threadSpinner);
         itemsLabel.setHorizontalAlignment(SwingConstants.CENTER);
         itemsLabel.setText("Items(Size)");
         itemsLabel.setPreferredSize(new Dimension(160, 18));
         eastPanel.add(itemsLabel);
         remainLabel.setHorizontalAlignment(SwingConstants.CENTER);
         remainLabel.setText("remain");
         remainLabel.setPreferredSize(new Dimension(90, 18));
         eastPanel.add(remainLabel);
         speedLabel.setHorizontalAlignment(SwingConstants.CENTER);
         speedLabel.setText("speed");
         speedLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
         speedLabel.setHorizontalTextPosition(SwingConstants.CENTER);
         speedLabel.setPreferredSize(new Dimension(90, 18));
         eastPanel.add(speedLabel);
         
         this.add(eastPanel, BorderLayout.EAST);
         
         // Unlicensed users see the spinner disabled and the label marked with the pro prefix.
         if(!AppContext.getInstance().licensed){
         	threadSpinner.setEnabled(false);
         	threadsLabel.setText(StringUtil.PRO_PREFIX+threadsLabel.getText());
         }
         
         eastPanel.setVisible(false);
         // A single space rather than empty text keeps the label from collapsing to zero height.
         statusLabel.setText(" ");
         
         threadSpinner.addChangeListener(new ChangeListener(){

			public final void stateChanged(ChangeEvent e) {
				Integer value = (Integer)threadModel.getValue();
				
				// Saving and refreshing happen only when the value differs from the stored option,
				// so setting the same number again triggers no save or queue refresh.
				if(GlobalOptions.getInstance().getConcurrentNum()!=value){
					GlobalOptions.getInstance().setConcurrentNum(value);
					
					GlobalOptions.getInstance().saveOptions();
					
					if(AppContext.getInstance().getQueueModel()!=null)
						AppContext.getInstance().getQueueModel().refresh();
				}
				
				
			}
        	 
         });
         
         reset();
         

     }
	
	SpinnerNumberModel threadModel = null;
    private JLabel remainLabel;
    private JLabel speedLabel;
    private JLabel itemsLabel;
    private JLabel statusLabel;
    private JLabel threadsLabel;
    private JPanel westPanel;
    private JPanel eastPanel;
    private JSpinner threadSpinner;
    
    
    
    private long remainingBytes = 0;
    private double speed = 0;
    private double averageSpeed = 0;
    private long pendingBytes = 0;
    private long itemCount = 0;

    
    static {
        LogFactory.getLog(StatusPanel.class);
    }
	   
    /**
     * Goes through the spinner, so the change listener also stores and saves the new count.
     */
    public final void setThreadCount(int count){
    	threadSpinner.setValue(new Integer(count));
    }
    
    public final void addBytes(long size){
    	pendingBytes+=size;
    }
    
    public final void setRemainingBytes(long bytes){
    	remainingBytes=bytes;
    }
    
    /**
     * Clears the byte counters and current speed. averageSpeed and itemCount keep their values
     * until their setters are called again.
     */
    public final void reset(){
    	pendingBytes=0;
    	remainingBytes=0;
    	
    	speed=0;
    }
    
    public final void refresh(){
    	if(AppContext.getInstance().getTransferEngine() != null && AppContext.getInstance().getTransferEngine().getStatus()!=2){
    		eastPanel.setVisible(true);
    	
        	String limitSymbol = "";
        	// "+" marks counts that reached QueueTableModel3.updateLimit. It is appended to the
        	// count, the size and the remaining time alike.
        	if(itemCount>=QueueTableModel3.updateLimit)
        		limitSymbol="+";
        	
        	// Remaining time is remainingBytes divided by averageSpeed: 10,000,000 bytes at
        	// 500,000 per second gives 20. With no positive average speed, placeholder dashes are
        	// shown.
        	if(averageSpeed>0){
        		double remain=remainingBytes/averageSpeed;
    			
    			remainLabel.setText(WindowUtil.formatValue(remain)+limitSymbol);
        	}else
        		remainLabel.setText("--:--:--");
        		
        	// The translated singular word is used when itemCount is 0 or 1.
        	itemsLabel.setText(itemCount+limitSymbol+" "+
        			(itemCount>1?StringUtil.tran("Items"):StringUtil.tran("Item"))+
        			" ("+WindowUtil.formatValue(remainingBytes)+limitSymbol+")");
        	
        	if(speed>0){
        		// The speed is rounded to a whole number before formatting and shown per second.
        		// Zero or negative speed shows "0B/s".
        		speedLabel.setText(WindowUtil.formatValue(Math.round(speed))+"/s");
        	}else{
        		speedLabel.setText("0B/s");
        	}
    	}else{
    		// Outside an active transfer the speed is zeroed, so getSpeed and the next visible
    		// refresh do not report a stale value.
    		speed=0;
    		
    		eastPanel.setVisible(false);
    	}
    	
    	pendingBytes=0;
    }

	public final void setSpeed(double downloadSpeed) {
		 this.speed = downloadSpeed;
	}
	
	public final double getSpeed() {
		 return this.speed;
	}

	public final void setAverageSpeed(double speed) {
		 averageSpeed = speed;
	}

	public final void setItemCount(long count){
		itemCount=count;
	}
}
