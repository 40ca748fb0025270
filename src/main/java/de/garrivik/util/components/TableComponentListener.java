package de.garrivik.util.components;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Adapter for a ComponentEvent in a scrollpane. Checks if the
 * inner view is a table; columns without a maximum width share
 * the space that is left in the viewport.
 */
public class TableComponentListener extends ComponentAdapter {
	
	/**
	 * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
	 */
	public void componentResized(ComponentEvent arg0) {
		Object objSource 	= (arg0 == null ? null : arg0.getSource());
		JViewport vptScroll = (objSource instanceof JScrollPane ? ((JScrollPane)objSource).getViewport() : null);
		if(vptScroll != null){
			Object objView = vptScroll.getView();
			if(objView instanceof JTable){
				TableColumnModel mdlColumn = ((JTable)objView).getColumnModel();
				int iWidthPerColumns = vptScroll.getWidth();
				int iFlexibleColumn = 0;
				for(int iColumns = 0; iColumns < mdlColumn.getColumnCount(); iColumns++){
					TableColumn tcoColumn = mdlColumn.getColumn(iColumns);
					// set the column to the preferred size first then check if 
					// we have space left
					tcoColumn.setWidth(tcoColumn.getPreferredWidth());
					// A maximum width of Integer.MAX_VALUE is taken as a flexible column; these
					// count only their minimum width, the others their preferred width.
					if (tcoColumn.getMaxWidth() == Integer.MAX_VALUE) {
						iFlexibleColumn ++;
						iWidthPerColumns -= tcoColumn.getMinWidth();
					}else{
						iWidthPerColumns -= tcoColumn.getPreferredWidth();
					}
				}
				if(iWidthPerColumns > 0){
					for(int iColumns = 0; iColumns < mdlColumn.getColumnCount(); iColumns++){
						TableColumn tcoColumn = mdlColumn.getColumn(iColumns);
						if (tcoColumn.getMaxWidth() == Integer.MAX_VALUE) {
							// Leftover width is split evenly among flexible columns; e.g. 100
							// pixels left over for 3 columns adds 33 to each. Flexible columns
							// exist here because leftover space is only known after counting them.
							tcoColumn.setWidth(tcoColumn.getMinWidth() + iWidthPerColumns/iFlexibleColumn);
							tcoColumn.setPreferredWidth(tcoColumn.getWidth());
						}
					}
				}
			}
		}
	}

}
