package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.jets3t.service.model.cloudfront.CustomOrigin.OriginProtocolPolicy;

import resources.bundle.StringUtil;

/**
 * Table model for the origins table.
 */
final class CloudFrontOriginTableModel extends DefaultTableModel
{
	/**
	 * The order of these names fixes the column indices used by getValueAt: 0 domain name through
	 * 6 HTTP port. Names are translated once, when the class loads.
	 */
	public static final String[] COLUMNS =
	{
		StringUtil.tran("Domain Name"),
		StringUtil.tran("Origin ID"),
		StringUtil.tran("Origin Type"),
		StringUtil.tran("Origin Access Identity"),
		StringUtil.tran("Origin Protocol Policy"),
		StringUtil.tran("HTTPS port"),
		StringUtil.tran("HTTP port")
	};

	private List origins = new ArrayList();

	/**
	 * Return the name of a column.
	 * 
	 * @param column The column.
	 * @return The name of the column.
	 */
	@Override
	public final String getColumnName(int column)
	{
		// A column outside 0..6 throws ArrayIndexOutOfBoundsException.
		return COLUMNS[column];
	}

	/**
	 * Return the class of the columns.
	 * 
	 * @param column The column.
	 * @return The class of the columns.
	 */
	@Override
	public final Class getColumnClass(int column)
	{
		// Every column, ports included, is shown as a string.
		return String.class;
	}

	/**
	 * Set the cells to be not editable.
	 * 
	 * @param row The row.
	 * @param col The column.
	 * @return Return <code>true</code> if a cell is editable.
	 */
	@Override
	public final boolean isCellEditable(int row, int col)
	{
		return false;
	}

	/**
	 * Return the number of columns.
	 * 
	 * @return The number of columns.
	 */
	@Override
	public final int getColumnCount()
	{
		return COLUMNS.length;
	}

	/**
	 * Return the number of rows.
	 * 
	 * @return The number of rows.
	 */
	@Override
	public final int getRowCount()
	{
		if (origins == null)
		{
			return 0;
		}
		else
		{
			return origins.size();
		}
	}

	/**
	 * Find the first S3 origin.
	 * 
	 * @return The first S3 origin.
	 */
	public final S3Origin findS3Origin()
	{
		if (origins == null)
		{
			return null;
		}

		for (int i = 0; i < origins.size(); i++)
		{
			// Returns the first S3 origin in table order, or null if there is none.
			Origin origin = (Origin)origins.get(i);

			if (origin instanceof S3Origin)
			{
				return (S3Origin)origin;
			}
		}

		return null;
	}

	/**
	 * Return the value at certain row/col.
	 * 
	 * @param row The row.
	 * @param col The column.
	 * @return The value at the row/col.
	 */
	@Override
	public final Object getValueAt(int row, int col)
	{
		Origin origin = null;
		String OAI = null;
		CustomOrigin custom = null;
		S3Origin s3 = null;

		// A row outside the list yields null instead of throwing.
		if (row < 0 || row >= origins.size())
		{
			return null;
		}

		origin = (Origin)origins.get(row);

		switch (col)
		{
			case 0:
			{
				return origin.domainName;
			}
			case 1:
			{
				if (origin.originId == null)
				{
					return "";
				}
				else
				{
					return origin.originId;
				}
			}
			case 2:
			{
				if (origin instanceof S3Origin)
				{
					return StringUtil.tran("S3 Origin");
				}
				else if (origin instanceof CustomOrigin)
				{
					return StringUtil.tran("Custom Origin");
				}
				else
				{
					return "";
				}
			}
			case 3:
			{
				if (origin instanceof S3Origin)
				{
					s3 = (S3Origin)origin;
					OAI = s3.accessIdentity;

					if (OAI != null)
					{
						// Only the identity part is shown: "origin-access-identity/cloudfront/ABC"
						// becomes "ABC". Values without the prefix are shown unchanged.
						if (OAI.startsWith("origin-access-identity/cloudfront/"))
						{
							OAI = OAI.substring("origin-access-identity/cloudfront/".length());
						}

						return OAI;
					}
				}

				return "";
			}
			case 4:
			{
				if (origin instanceof CustomOrigin)
				{
					custom = (CustomOrigin)origin;

					OriginProtocolPolicy policy = custom.protocolPolicy;

					// A null policy, or any policy other than these two, gives an empty cell.
					if (policy != null)
					{
						if (policy.equals(OriginProtocolPolicy.HTTP_ONLY))
						{
							return StringUtil.tran("HTTP only");
						}
						else if (policy.equals(OriginProtocolPolicy.MATCH_VIEWER))
						{
							return StringUtil.tran("Match viewer");
						}
					}
				}

				return "";
			}
			case 5:
			{
				if (origin instanceof CustomOrigin)
				{
					custom = (CustomOrigin)origin;
					// The port is shown as a decimal string, e.g. 443 gives "443".
					return Integer.toString(custom.httpsPort);
				}

				return "";
			}
			case 6:
			{
				if (origin instanceof CustomOrigin)
				{
					custom = (CustomOrigin)origin;
					return Integer.toString(custom.httpPort);
				}

				return "";
			}
		}

		// Unknown column indices give an empty cell.
		return "";
	}

	/**
	 * Dynamically add an origin.
	 * 
	 * @param data The origin to add.
	 */
	public final void addOrigin(Origin data)
	{
		origins.add(data);

		// Every change fires a full data-changed event, so listeners refresh the whole table.
		fireTableDataChanged();
	}

	/**
	 * Replace the origin at certain index.
	 * 
	 * @param row Index if the origin to reset.
	 * @param data The origin to set.
	 * @return Return <code>true</code> if origin is set.
	 */
	public final boolean setOrigin(int row, Origin data)
	{
		// An out-of-range index returns false and fires no event.
		if (origins == null || row < 0 || row >= origins.size())
		{
			return false;
		}

		origins.set(row, data);

		fireTableDataChanged();

		return true;
	}

	/**
	 * Dynamically remove certain row of data.
	 *
	 * @param row The row to remove.
	 */
	public final void removeOrigin(int row)
	{
		if (origins == null || row < 0 || row >= origins.size())
		{
			return;
		}

		origins.remove(row);

		fireTableDataChanged();
	}

	/**
	 * Replace all origins.
	 * 
	 * @param newData New origins to add.
	 */
	public final void setOrigins(Origin[] newData)
	{
		origins.clear();
		// The array's elements are copied into the model's own list, so later changes to newData
		// don't reach the table.
		origins.addAll(Arrays.asList(newData));

		fireTableDataChanged();
	}

	/**
	 * Return the origins.
	 * 
	 * @return The origins data.
	 */
	public final List getOrigins()
	{
		// This is the live list; changing it directly fires no table events.
		return origins;
	}
}
