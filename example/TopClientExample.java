/*
 * 示例：作为调用方，从stubs/top-client.properties建TopServiceClient和OldTopServiceClient，打印四个接口取到的itemId。
 * 参数：app channelId tab类型 rows
 */
import com.eltevel.programs.client.OldTopServiceClient;
import com.eltevel.programs.client.TopServiceClient;
import com.eltevel.programs.model.top.TopItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TopClientExample {

	public static void main(String[] args) throws Exception {
		// BaseClient opens its configuration through java.net.URL, so the relative path is turned
		// into a file: URL resolved against the working directory.
		String confURL = new File("stubs/top-client.properties").toURI().toString();
		// Fewer than four arguments throws ArrayIndexOutOfBoundsException, and a non-numeric
		// channel or rows throws NumberFormatException.
		int channelId = Integer.parseInt(args[1]);
		String type = args[2];
		int rows = Integer.parseInt(args[3]);

		TopServiceClient client = new TopServiceClient(confURL);
		client.setApp(args[0]);
		OldTopServiceClient oldClient = new OldTopServiceClient(confURL);
		oldClient.setApp(args[0]);

		// The second and third arguments are fixed at 1; only channel and rows come from the
		// command line.
		System.out.println("TopServiceClient.getTopItemIds: " + client.getTopItemIds(channelId, 1, 1, rows));
		System.out.println("TopServiceClient.getTopItemIds4Index: " + itemIds(client.getTopItemIds4Index(channelId, type, rows)));
		System.out.println("OldTopServiceClient.getTopItemIds: " + oldClient.getTopItemIds(channelId, 1, 1, rows));
		System.out.println("OldTopServiceClient.getTopItemIds4Index: " + itemIds(oldClient.getTopItemIds4Index(channelId, type, rows)));
	}

	/**
	 * Reduces an index result of any TopItem subtype, such as TopObj, to plain ids so that both
	 * clients print alike.
	 */
	private static List<Integer> itemIds(List<? extends TopItem> items) {
		List<Integer> ids = new ArrayList<Integer>();
		for (TopItem item : items) {
			ids.add(item.getItemId());
		}
		return ids;
	}

}
