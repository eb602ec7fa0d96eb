package server;

import com.google.protobuf.BlockingService;
import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.RpcController;
import com.google.protobuf.TextFormat;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syravan.sadami.SIP;
import com.syravan.sadami.provider.network.whp.Channels;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.prinelix.wormhole.whp.WHP;

/**
 * Stands in for the app's RPC server, which can't be had: a small in-memory server speaking the wormhole wire
 * protocol (a 4-byte little-endian length, then a WHP.Request or WHP.Response) on 127.0.0.1. The catalogue comes
 * from stubs/server/data.textproto, provinces and cities from src/main/data/area.textproto; users, codes,
 * favourites, orders and feedbacks live in memory. Images, the update file, uploaded avatars and each user's QR
 * code (/qrcode/<userId>.png, the user's id encoded with zxing) are served over HTTP on loopback. With no SMS,
 * valid codes are printed on the console; with no payment backend, an order becomes paid only through markPaid.
 * Paths are relative to the project directory.
 */
public class StubServer {

	public static final String HOST = Channels.SERVER_HOST;
	private static final String SIGNAL = "org.prinelix.wormhole.whp.SignalingService.signal";
	private static final Path DATA = Paths.get("stubs/server/data.textproto");
	private static final Path AREA = Paths.get("src/main/data/area.textproto");
	private static final Path FILES = Paths.get("stubs/server/files");
	private static final Pattern QR_PATH = Pattern.compile("/qrcode/(\\d+)\\.png");
	private static final int PAGE = 2;
	private static final long CODE_LIFE = 10 * 60 * 1000L;
	private static final WHP.Void VOID = WHP.Void.getDefaultInstance();

	/** A call's failure: the response status and, for EXCEPTION, the message of its WHP.Result. */
	static class Fault extends RuntimeException {
		final WHP.ResponseStatus status;

		Fault(WHP.ResponseStatus status, String message) {
			super(message);
			this.status = status;
		}
	}

	private record Code(String code, long expires) {
	}

	private final ServerSocket serverSocket;
	private final HttpServer http;
	private final String base;
	private final Set<Socket> sockets = new LinkedHashSet<>();
	private final Map<String, BlockingService> services = new HashMap<>();
	private final Random random = new Random();

	// catalogue
	private SIP.Provinces areas;
	private SIP.App app;
	private int versionMin;
	private String availableTimes;
	private final List<SIP.ItemCategory> categories = new ArrayList<>();
	private final TreeMap<Long, SIP.Item> items = new TreeMap<>();
	private final Map<Long, Long> itemCategory = new HashMap<>();
	private final Map<String, List<Long>> lists = new HashMap<>();
	private final TreeMap<Long, SIP.Parlor> parlors = new TreeMap<>();
	private final Map<Long, List<Long>> parlorItems = new HashMap<>();
	private SIP.Focuses focuses;
	private SIP.Panels panels;
	private final TreeMap<Long, SIP.Notice> notices = new TreeMap<>();

	// state
	private String current;
	private final Map<String, Long> sessions = new HashMap<>();
	private final Map<String, Integer> pushed = new HashMap<>();
	private final List<WHP.Signaling> pushes = new ArrayList<>();
	private final Map<Long, SIP.UserInfo> users = new HashMap<>();
	private final Map<Long, String> passwords = new HashMap<>();
	private final Map<String, Long> byMobile = new HashMap<>();
	private final Map<String, Code> codes = new HashMap<>();
	private final Map<String, String> lastCodes = new HashMap<>();
	private final Map<Long, Set<Long>> itemFavorites = new HashMap<>();
	private final Map<Long, Set<Long>> parlorFavorites = new HashMap<>();
	private final Map<String, SIP.Orders> orders = new LinkedHashMap<>();
	private final Map<String, Long> orderOwners = new HashMap<>();
	private final Map<String, String> prepays = new HashMap<>();
	private final Map<String, List<SIP.Feedback>> feedbacks = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final List<SIP.App> invokes = new ArrayList<>();
	private long ids;

	/** Starts the server on the given ports of 127.0.0.1; 0 takes a free port. */
	public StubServer(int port, int httpPort) throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		http.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body;
			synchronized (this) {
				body = uploads.get(path);
				Matcher qr = QR_PATH.matcher(path);
				if (qr.matches() && users.containsKey(Long.valueOf(qr.group(1)))) {
					body = qrCode(qr.group(1));
				}
			}
			Path file = FILES.resolve(path.substring(1));
			if (body == null && Files.isRegularFile(file)) {
				body = Files.readAllBytes(file);
			}
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png"
						: path.endsWith(".html") ? "text/html; charset=utf-8"
						: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		base = "http://" + HOST + ":" + http.getAddress().getPort();
		load();
		for (BlockingService service : new BlockingService[] {
				SIP.AppService.newReflectiveBlockingService(new AppCalls()),
				SIP.UserService.newReflectiveBlockingService(new UserCalls()),
				SIP.ValidCodeService.newReflectiveBlockingService(new ValidCodeCalls()),
				SIP.OrderService.newReflectiveBlockingService(new OrderCalls()),
				SIP.FavoriteService.newReflectiveBlockingService(new FavoriteCalls()),
				SIP.ItemService.newReflectiveBlockingService(new ItemCalls()),
				SIP.ParlorService.newReflectiveBlockingService(new ParlorCalls()),
				SIP.FeedbackService.newReflectiveBlockingService(new FeedbackCalls()),
				SIP.FocusService.newReflectiveBlockingService((c, r) -> focuses),
				SIP.NoticeService.newReflectiveBlockingService(new NoticeCalls()),
				SIP.PanelService.newReflectiveBlockingService((c, r) -> panels) }) {
			for (Descriptors.MethodDescriptor method : service.getDescriptorForType().getMethods()) {
				services.put(method.getService().getFullName() + "." + method.getName(), service);
			}
		}
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(loopback, port));
		http.start();
		Thread acceptor = new Thread(this::accept, "stub-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer(Channels.SERVER_PORT, 28081);
		System.out.println("server stand-in: RPC on port " + server.getPort() + ", files on " + server.base);
		Thread.currentThread().join();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public void stop() throws IOException {
		serverSocket.close();
		http.stop(0);
		synchronized (sockets) {
			for (Socket socket : sockets) {
				socket.close();
			}
		}
	}

	/** A PNG of the QR code that encodes the text, black modules on white. */
	private static byte[] qrCode(String text) throws IOException {
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		} catch (WriterException e) {
			throw new IOException(e);
		}
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < matrix.getWidth(); x++) {
			for (int y = 0; y < matrix.getHeight(); y++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The last valid code issued for the mobile, whatever its purpose; null if none. */
	public synchronized String code(String mobile) {
		return lastCodes.get(mobile);
	}

	/** Marks the order paid: status PAYED and useable. */
	public synchronized void markPaid(String orderId) {
		orders.put(orderId, orders.get(orderId).toBuilder().setStatus(SIP.OrderStatus.PAYED).setUseable(true).build());
	}

	public synchronized void setVersionMin(int versionMin) {
		this.versionMin = versionMin;
	}

	/** Replaces the item ids of a list: hot, newbie or recommended. */
	public synchronized void setList(String name, Long... itemIds) {
		lists.put(name, List.of(itemIds));
	}

	/** The appInvoke reports received so far. */
	public synchronized List<SIP.App> invokes() {
		return new ArrayList<>(invokes);
	}

	/** Queues a push notice; every session gets it with the reply to its next heartbeat. */
	public synchronized void push(String text) {
		pushes.add(WHP.Signaling.newBuilder().setSignalingCategory(WHP.SignalingCategory.NOTICE)
				.setSignaling(ByteString.copyFromUtf8(text)).build());
	}

	private void load() throws IOException {
		SIP.Provinces.Builder provinces = SIP.Provinces.newBuilder();
		TextFormat.merge(Files.readString(AREA), provinces);
		areas = provinces.build();
		String text = Files.readString(DATA).replace("${http}", base);
		String[] blocks = text.split("(?m)^## ");
		for (int i = 1; i < blocks.length; i++) {
			int end = blocks[i].indexOf('\n');
			String[] head = blocks[i].substring(0, end).trim().split(" ");
			String body = blocks[i].substring(end);
			switch (head[0]) {
			case "app" -> {
				app = parse(body, SIP.App.newBuilder()).build();
				versionMin = app.getVersionMin();
			}
			case "order" -> availableTimes = parse(body, SIP.Orders.newBuilder()).getAvailableTimes();
			case "categories" -> categories.addAll(parse(body, SIP.ItemCategories.newBuilder()).getCategoriesList());
			case "category" -> {
				SIP.Items.Builder category = parse(body, SIP.Items.newBuilder());
				for (SIP.Item item : category.getItemsList()) {
					items.put(item.getItemId(), item);
					itemCategory.put(item.getItemId(), category.getCategoryId());
				}
			}
			case "hot", "newbie", "recommended" -> lists.put(head[0], ids(parse(body, SIP.Items.newBuilder())));
			case "parlors" -> {
				for (SIP.Parlor parlor : parse(body, SIP.Parlors.newBuilder()).getParlorsList()) {
					SIP.Location at = parlor.getLocation();
					parlors.put(parlor.getParlorId(), parlor.toBuilder().setLocation(place(at.getProvince().getProvinceId(),
							at.getCity().getCityId()).setAddress(at.getAddress()).setLatitude(at.getLatitude())
							.setLongitude(at.getLongitude())).build());
				}
			}
			case "parlor-items" -> parlorItems.put(Long.parseLong(head[1]), ids(parse(body, SIP.Items.newBuilder())));
			case "focuses" -> focuses = parse(body, SIP.Focuses.newBuilder()).build();
			case "panels" -> panels = parse(body, SIP.Panels.newBuilder()).build();
			case "notices" -> {
				for (SIP.Notice notice : parse(body, SIP.Notices.newBuilder()).getNoticesList()) {
					notices.put(notice.getNoticeId(), notice);
				}
			}
			default -> throw new IOException("unknown block in " + DATA + ": " + head[0]);
			}
		}
		for (SIP.Parlor parlor : new ArrayList<>(parlors.values())) {
			parlors.put(parlor.getParlorId(), parlor.toBuilder()
					.setItemCount(parlorItems.getOrDefault(parlor.getParlorId(), List.of()).size()).build());
		}
	}

	private static <B extends Message.Builder> B parse(String text, B builder) throws IOException {
		TextFormat.merge(text, builder);
		return builder;
	}

	private static List<Long> ids(SIP.ItemsOrBuilder list) {
		List<Long> ids = new ArrayList<>();
		for (SIP.Item item : list.getItemsList()) {
			ids.add(item.getItemId());
		}
		return ids;
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				synchronized (sockets) {
					sockets.add(socket);
				}
				Thread connection = new Thread(() -> serve(socket), "stub-connection");
				connection.setDaemon(true);
				connection.start();
			} catch (IOException e) {
				// closed by stop
			}
		}
	}

	/** Answers frame after frame until the peer closes: one per oio call, a heartbeat after another for nio. */
	private void serve(Socket socket) {
		try (socket; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
			while (true) {
				byte[] length = in.readNBytes(4);
				if (length.length < 4) {
					break;
				}
				byte[] body = in.readNBytes(ByteBuffer.wrap(length).order(ByteOrder.LITTLE_ENDIAN).getInt());
				byte[] response = handle(WHP.Request.parseFrom(body)).toByteArray();
				ByteBuffer frame = ByteBuffer.allocate(4 + response.length).order(ByteOrder.LITTLE_ENDIAN);
				frame.putInt(response.length).put(response);
				out.write(frame.array());
				out.flush();
			}
		} catch (IOException e) {
			// the peer went away
		} finally {
			synchronized (sockets) {
				sockets.remove(socket);
			}
		}
	}

	private synchronized WHP.Response handle(WHP.Request request) {
		current = request.getHeader().getGuid();
		if (!sessions.containsKey(current)) {
			current = UUID.randomUUID().toString();
			sessions.put(current, 0L);
		}
		WHP.Response.Builder response = WHP.Response.newBuilder().setSeqNo(request.getSeqNo())
				.setHeader(WHP.Header.newBuilder().setGuid(current));
		try {
			Message result;
			BlockingService service = services.get(request.getUri());
			if (SIGNAL.equals(request.getUri())) {
				result = signal();
			} else if (service == null) {
				throw new Fault(WHP.ResponseStatus.NOTFOUND, "没有这个调用");
			} else {
				Descriptors.MethodDescriptor method = service.getDescriptorForType()
						.findMethodByName(request.getUri().substring(request.getUri().lastIndexOf('.') + 1));
				Message content = service.getRequestPrototype(method).newBuilderForType()
						.mergeFrom(request.getContent()).build();
				result = service.callBlockingMethod(method, null, content);
			}
			return response.setStatus(WHP.ResponseStatus.OK).setContent(result.toByteString()).build();
		} catch (Fault f) {
			return response.setStatus(f.status).setContent(result(f.getMessage())).build();
		} catch (Exception e) {
			e.printStackTrace();
			return response.setStatus(WHP.ResponseStatus.ERROR).setContent(result(String.valueOf(e))).build();
		}
	}

	private static ByteString result(String message) {
		return WHP.Result.newBuilder().setCode(1).setMessage(message).build().toByteString();
	}

	private WHP.Signalings signal() {
		int sent = pushed.getOrDefault(current, 0);
		pushed.put(current, pushes.size());
		return WHP.Signalings.newBuilder().addAllSignalings(pushes.subList(sent, pushes.size())).build();
	}

	private static Fault fault(String message) {
		return new Fault(WHP.ResponseStatus.EXCEPTION, message);
	}

	private static Fault notFound() {
		return new Fault(WHP.ResponseStatus.NOTFOUND, "记录不存在");
	}

	/** The session's user id, or NOTLOGIN. */
	private long user() {
		long id = sessions.get(current);
		if (id == 0) {
			throw new Fault(WHP.ResponseStatus.NOTLOGIN, "请先登录");
		}
		return id;
	}

	private Set<Long> favorites(Map<Long, Set<Long>> all) {
		long id = sessions.get(current);
		return id == 0 ? Set.of() : all.computeIfAbsent(id, k -> new LinkedHashSet<>());
	}

	/** A location with the names of the province and city; the city (0 for none) must be the province's. */
	private SIP.Location.Builder place(long provinceId, long cityId) {
		for (SIP.Province province : areas.getProvincesList()) {
			if (province.getProvinceId() == provinceId) {
				SIP.Location.Builder location = SIP.Location.newBuilder().setProvince(
						SIP.Province.newBuilder().setProvinceId(provinceId).setName(province.getName()));
				if (cityId == 0) {
					return location;
				}
				for (SIP.City city : province.getCitiesList()) {
					if (city.getCityId() == cityId) {
						return location.setCity(city);
					}
				}
				throw fault("城市不属于所选省份");
			}
		}
		throw fault("省份不存在");
	}

	private void issue(String purpose, String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(purpose + ":" + mobile, new Code(code, System.currentTimeMillis() + CODE_LIFE));
		lastCodes.put(mobile, code);
		System.out.println("valid code " + code + " for " + mobile + " (" + purpose + ")");
	}

	/** Checks a code once: it is gone after the check, right or wrong. */
	private void check(String purpose, String mobile, String code) {
		Code issued = codes.remove(purpose + ":" + mobile);
		if (issued == null || !issued.code().equals(code) || issued.expires() < System.currentTimeMillis()) {
			throw fault("验证码错误或已过期");
		}
	}

	private static void checkPassword(String password) {
		if (!password.matches("^[0-9a-zA-Z]{6,18}$")) {
			throw fault("请输入6-18位字母或数字密码");
		}
	}

	private SIP.Item item(long itemId) {
		SIP.Item item = items.get(itemId);
		if (item == null) {
			throw fault("项目不存在");
		}
		return item;
	}

	private SIP.Parlor parlor(long parlorId) {
		SIP.Parlor parlor = parlors.get(parlorId);
		if (parlor == null) {
			throw fault("美容院不存在");
		}
		return parlor;
	}

	private SIP.Items itemList(List<Long> ids) {
		SIP.Items.Builder list = SIP.Items.newBuilder();
		for (long id : ids) {
			list.addItems(items.get(id));
		}
		return list.build();
	}

	/** The session user's order, or NOTFOUND. */
	private SIP.Orders order(String orderId) {
		if (orderId == null || orderOwners.getOrDefault(orderId, 0L) != user()) {
			throw notFound();
		}
		return orders.get(orderId);
	}

	private SIP.Orderes orderList(boolean useable) {
		long id = user();
		SIP.Orderes.Builder list = SIP.Orderes.newBuilder();
		for (SIP.Orders order : orders.values()) {
			if (orderOwners.get(order.getOrderId()) == id && order.getUseable() == useable) {
				list.addOrderes(order);
			}
		}
		return list.build();
	}

	private class AppCalls implements SIP.AppService.BlockingInterface {
		public SIP.App appRegister(RpcController c, SIP.App r) {
			return app.toBuilder().setVersionMin(versionMin).build();
		}

		public WHP.Void appInvoke(RpcController c, SIP.App r) {
			invokes.add(r);
			return VOID;
		}
	}

	private class ValidCodeCalls implements SIP.ValidCodeService.BlockingInterface {
		public WHP.Void forRegister(RpcController c, SIP.ValidCode r) {
			if (!r.getMobile().matches("^1[0-9]{10}$")) {
				throw fault("请输入11位手机号");
			}
			if (byMobile.containsKey(r.getMobile())) {
				throw fault("该手机号已注册");
			}
			issue("register", r.getMobile());
			return VOID;
		}

		public WHP.Void forModifyPassword(RpcController c, WHP.Void r) {
			issue("modify", users.get(user()).getMobile());
			return VOID;
		}

		public WHP.Void forForgetPassword(RpcController c, SIP.ValidCode r) {
			if (!byMobile.containsKey(r.getMobile())) {
				throw fault("该手机号未注册");
			}
			issue("forget", r.getMobile());
			return VOID;
		}
	}

	private class UserCalls implements SIP.UserService.BlockingInterface {
		public SIP.UserInfo register(RpcController c, SIP.UserInfo r) {
			check("register", r.getMobile(), r.getValidcode());
			if (byMobile.containsKey(r.getMobile())) {
				throw fault("该手机号已注册");
			}
			checkPassword(r.getPassword());
			long id = ++ids;
			users.put(id, SIP.UserInfo.newBuilder().setUserId(id).setMobile(r.getMobile())
					.setProfileUrl(base + "/avatar.png").setIdentityUrl(base + "/qrcode/" + id + ".png").build());
			passwords.put(id, r.getPassword());
			byMobile.put(r.getMobile(), id);
			sessions.put(current, id);
			return users.get(id);
		}

		public SIP.UserInfo login(RpcController c, SIP.UserInfo r) {
			Long id = byMobile.get(r.getMobile());
			if (id == null || !passwords.get(id).equals(r.getPassword())) {
				throw fault("手机号或密码错误");
			}
			sessions.put(current, id);
			return users.get(id);
		}

		public WHP.Void logout(RpcController c, WHP.Void r) {
			sessions.put(current, 0L);
			return VOID;
		}

		public WHP.Void modifyPassword(RpcController c, SIP.UserInfo r) {
			long id = user();
			check("modify", users.get(id).getMobile(), r.getValidcode());
			checkPassword(r.getPassword());
			passwords.put(id, r.getPassword());
			return VOID;
		}

		public WHP.Void forgetPassword(RpcController c, SIP.UserInfo r) {
			check("forget", r.getMobile(), r.getValidcode());
			checkPassword(r.getPassword());
			long id = byMobile.get(r.getMobile());
			passwords.put(id, r.getPassword());
			sessions.replaceAll((guid, user) -> user == id ? 0L : user);
			return VOID;
		}

		public SIP.UserInfo getUserInfo(RpcController c, SIP.UserInfo r) {
			SIP.UserInfo user = users.get(r.getUserId());
			if (user == null) {
				throw notFound();
			}
			return user;
		}

		public SIP.UserInfo updateUserInfo(RpcController c, SIP.UserInfo r) {
			long id = user();
			SIP.UserInfo.Builder user = users.get(id).toBuilder();
			if (r.hasNickName()) {
				user.setNickName(r.getNickName());
			}
			if (r.hasSex()) {
				user.setSex(r.getSex());
			}
			if (r.hasBirthday()) {
				user.setBirthday(r.getBirthday());
			}
			if (r.hasLocation()) {
				user.setLocation(place(r.getLocation().getProvince().getProvinceId(), r.getLocation().getCity().getCityId()));
			}
			users.put(id, user.build());
			return users.get(id);
		}

		public SIP.CIMultimedia uploadAvatar(RpcController c, SIP.CIMultimedia r) {
			long id = user();
			String path = r.getPath().toLowerCase();
			String name = "/upload/" + id + "-" + uploads.size() + (path.endsWith(".png") ? ".png" : ".jpg");
			uploads.put(name, r.getContent().toByteArray());
			users.put(id, users.get(id).toBuilder().setProfileUrl(base + name).build());
			return SIP.CIMultimedia.newBuilder().setThumbnailUrl(base + name).build();
		}

		public SIP.Items getItemFavorites(RpcController c, WHP.Void r) {
			user();
			SIP.Items.Builder list = SIP.Items.newBuilder();
			for (long id : favorites(itemFavorites)) {
				list.addItems(items.get(id).toBuilder().setFavorited(true));
			}
			return list.build();
		}

		public SIP.Parlors getParlorFavorites(RpcController c, WHP.Void r) {
			user();
			SIP.Parlors.Builder list = SIP.Parlors.newBuilder();
			for (long id : favorites(parlorFavorites)) {
				list.addParlors(parlors.get(id).toBuilder().setFavorited(true));
			}
			return list.build();
		}
	}

	private class FavoriteCalls implements SIP.FavoriteService.BlockingInterface {
		public WHP.Void addItemFavorite(RpcController c, SIP.Item r) {
			user();
			favorites(itemFavorites).add(item(r.getItemId()).getItemId());
			return VOID;
		}

		public WHP.Void deleteItemFavorite(RpcController c, SIP.Item r) {
			user();
			favorites(itemFavorites).remove(r.getItemId());
			return VOID;
		}

		public WHP.Void addParlorFavorite(RpcController c, SIP.Parlor r) {
			user();
			favorites(parlorFavorites).add(parlor(r.getParlorId()).getParlorId());
			return VOID;
		}

		public WHP.Void deleteParlorFavorite(RpcController c, SIP.Parlor r) {
			user();
			favorites(parlorFavorites).remove(r.getParlorId());
			return VOID;
		}
	}

	private class ItemCalls implements SIP.ItemService.BlockingInterface {
		public SIP.ItemCategories getItemCategories(RpcController c, WHP.Void r) {
			return SIP.ItemCategories.newBuilder().addAllCategories(categories).build();
		}

		public SIP.Items getHotItems(RpcController c, SIP.Items r) {
			return itemList(lists.get("hot"));
		}

		public SIP.Items getNewbieItems(RpcController c, SIP.Items r) {
			return itemList(lists.get("newbie"));
		}

		public SIP.Items getRecommendItems(RpcController c, SIP.Items r) {
			return itemList(lists.get("recommended"));
		}

		/** A page of the category's items, by itemId, after the boundary (0 for the first page). */
		public SIP.Items getCategoryItems(RpcController c, SIP.Items r) {
			List<Long> page = new ArrayList<>();
			for (long id : items.tailMap(r.getBoundaryLine(), false).keySet()) {
				if (page.size() < PAGE && itemCategory.get(id) == r.getCategoryId()) {
					page.add(id);
				}
			}
			return itemList(page).toBuilder().setCategoryId(r.getCategoryId()).build();
		}

		public SIP.Items getParlorItems(RpcController c, SIP.Parlor r) {
			if (!parlors.containsKey(r.getParlorId())) {
				throw notFound();
			}
			return itemList(parlorItems.getOrDefault(r.getParlorId(), List.of()));
		}

		public SIP.Item getItemDetail(RpcController c, SIP.Item r) {
			SIP.Item item = items.get(r.getItemId());
			if (item == null) {
				throw notFound();
			}
			return item.toBuilder().setFavorited(favorites(itemFavorites).contains(item.getItemId())).build();
		}
	}

	private class ParlorCalls implements SIP.ParlorService.BlockingInterface {
		public SIP.Cities getParlorCities(RpcController c, WHP.Void r) {
			TreeMap<Long, SIP.City> cities = new TreeMap<>();
			for (SIP.Parlor parlor : parlors.values()) {
				cities.put(parlor.getLocation().getCity().getCityId(), parlor.getLocation().getCity());
			}
			return SIP.Cities.newBuilder().addAllCities(cities.values()).build();
		}

		/** A page of the city's parlors, by parlorId, after the boundary; no city takes the first parlor city. */
		public SIP.Parlors getParlors(RpcController c, SIP.Parlors r) {
			long cityId = r.getCityId() == 0 ? getParlorCities(c, VOID).getCities(0).getCityId() : r.getCityId();
			SIP.Parlors.Builder page = SIP.Parlors.newBuilder().setCityId(cityId);
			for (SIP.Province province : areas.getProvincesList()) {
				for (SIP.City city : province.getCitiesList()) {
					if (city.getCityId() == cityId) {
						page.setCityName(city.getName());
					}
				}
			}
			for (SIP.Parlor parlor : parlors.tailMap(r.getBoundaryLine(), false).values()) {
				if (page.getParlorsCount() < PAGE && parlor.getLocation().getCity().getCityId() == cityId) {
					page.addParlors(parlor);
				}
			}
			return page.build();
		}

		public SIP.Parlors getItemParlors(RpcController c, SIP.Item r) {
			if (!items.containsKey(r.getItemId())) {
				throw notFound();
			}
			SIP.Parlors.Builder list = SIP.Parlors.newBuilder();
			for (SIP.Parlor parlor : parlors.values()) {
				if (parlorItems.getOrDefault(parlor.getParlorId(), List.of()).contains(r.getItemId())) {
					list.addParlors(parlor);
				}
			}
			return list.build();
		}

		public SIP.Parlor getParlorDetail(RpcController c, SIP.Parlor r) {
			SIP.Parlor parlor = parlors.get(r.getParlorId());
			if (parlor == null) {
				throw notFound();
			}
			return parlor.toBuilder().setFavorited(favorites(parlorFavorites).contains(parlor.getParlorId())).build();
		}
	}

	private class OrderCalls implements SIP.OrderService.BlockingInterface {
		/** An unpaid order of the session user, with the prepay fields of its pay channel. */
		public SIP.Prepay addOrder(RpcController c, SIP.Cart r) {
			long user = user();
			SIP.Item item = item(r.getItemId());
			if (r.getQuantity() < 1) {
				throw fault("购买数量不正确");
			}
			long now = System.currentTimeMillis();
			String orderId = String.format("%d%04d", now, orders.size());
			SIP.Orders order = SIP.Orders.newBuilder().setOrderId(orderId).setItem(item).setStatus(SIP.OrderStatus.UNPAY)
					.setQuantity(r.getQuantity()).setAmount(item.getPrice() * r.getQuantity()).setCreateTime(now)
					.setAvailableTimes(availableTimes).setUseable(false).build();
			orders.put(orderId, order);
			orderOwners.put(orderId, user);
			SIP.Prepay.Builder prepay = SIP.Prepay.newBuilder();
			if (r.getPayChannel() == SIP.PayChannel.ALIPAY) {
				// Unlike a real Alipay order string, which also carries the partner, seller,
				// notify URL and an RSA sign with its sign_type, this one has only the trade
				// number, subject and total fee.
				prepay.getPaymentBuilder().setAlipayParams(String.format(
						"out_trade_no=\"%s\"&subject=\"%s\"&total_fee=\"%.2f\"", orderId, item.getTitle(), order.getAmount() / 100.0));
			} else {
				String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
				String randomId = Long.toHexString(random.nextLong());
				String timeStamp = String.valueOf(now / 1000);
				prepays.put(prepayId, orderId);
				// The app id and partner id are fixed. The sign is only the upper-case hex of
				// String.hashCode over prepay id, nonce and time stamp, not the MD5 or HMAC-SHA256
				// signature keyed with the merchant's API key that WeChat Pay requires, so only an
				// SDK that checks nothing takes it.
				prepay.getPrepayOrderBuilder().setAppId("wxstandin").setPartnerId("1900000001").setPrepayId(prepayId)
						.setPackageValue("Sign=WXPay").setRandomId(randomId).setTimeStamp(timeStamp)
						.setSign(Integer.toHexString((prepayId + randomId + timeStamp).hashCode()).toUpperCase());
			}
			return prepay.build();
		}

		public SIP.Orders getOrderStatus(RpcController c, SIP.PrepayOrder r) {
			return order(prepays.get(r.getPrepayId()));
		}

		public SIP.Orders getOrderDetail(RpcController c, SIP.Orders r) {
			return order(r.getOrderId());
		}

		public SIP.Orderes getUseableOrders(RpcController c, SIP.Orderes r) {
			return orderList(true);
		}

		public SIP.Orderes getCompleteOrders(RpcController c, SIP.Orderes r) {
			return orderList(false);
		}
	}

	private class FeedbackCalls implements SIP.FeedbackService.BlockingInterface {
		public WHP.Void addOrderFeedback(RpcController c, SIP.Feedback r) {
			order(r.getOrderId());
			if (r.getQuestion().isEmpty() || r.getQuestion().length() > 500) {
				throw fault("反馈内容须为1-500个字");
			}
			List<SIP.Feedback> list = feedbacks.computeIfAbsent(r.getOrderId(), k -> new ArrayList<>());
			list.add(SIP.Feedback.newBuilder().setFeedbackId(++ids).setQuestion(r.getQuestion())
					.setOrderId(r.getOrderId()).build());
			return VOID;
		}

		public SIP.Feedbacks getOrderFeedback(RpcController c, SIP.Feedbacks r) {
			order(r.getOrderId());
			return SIP.Feedbacks.newBuilder().setOrderId(r.getOrderId())
					.addAllFeedbacks(feedbacks.getOrDefault(r.getOrderId(), List.of())).build();
		}
	}

	private class NoticeCalls implements SIP.NoticeService.BlockingInterface {
		/** Newest first: a page of the notices below the boundary (0 for the top). */
		public SIP.Notices getNotices(RpcController c, SIP.Notices r) {
			SIP.Notices.Builder page = SIP.Notices.newBuilder();
			for (SIP.Notice notice : (r.getBoundaryLine() == 0 ? notices : notices.headMap(r.getBoundaryLine(), false))
					.descendingMap().values()) {
				if (page.getNoticesCount() < PAGE) {
					page.addNotices(notice);
				}
			}
			return page.build();
		}
	}
}
