package norvevia.share.sina.weibo;

/**
 * 微博相关常量定义
 */
public interface ConstantS {
	public static final String APP_KEY 			= "YOUR_APP_KEY";						//微博接入apiKey
	
	/**
	 * These are query parameter names for the Weibo open API, not values.
	 */
	public static final String KEY_HASH    		= "key_hash"; 							//连接微博官方open api时所使用的参数
	public static final String CLIENT_ID		= "client_id";							//连接微博官方open api时所使用的参数
	public static final String RESPONSE_TYPE	= "response_type";						//连接微博官方open api时所使用的参数
	/**
	 * The redirect address must match the one registered for APP_KEY, or authorization is
	 * rejected.
	 */
	public static final String REDIRECT_URL		= "http://www.sharecallback.example";	//连接微博官方open api时所使用的参数
	
	public static final String DISPLAY			= "display";							//连接微博官方open api时所使用的参数
	public static final String PACKAGE_NAME 	= "packagename";						//连接微博官方open api时所使用的参数
	/**
	 * A comma-separated list of permissions that is sent as the value of USER_SCOPE.
	 */
	public static final String SCOPE 			= "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog";	//连接微博官方open api时所使用的参数

	
	public static final String USER_SCOPE 			= "scope";							//连接微博官方open api时所使用的参数
	public static final String USER_REDIRECT_URL	= "redirect_uri";					//连接微博官方open api时所使用的参数
}
