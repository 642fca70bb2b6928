package com.evmeria.android;

import static com.evmeria.android.AppRunner.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.istory.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The API server stand-in answers the app's own HttpTools: accounts, tokens, favourites, comments. */
@RunWith(RobolectricTestRunner.class)
public class ApiServerFlowTest {
	@Before
	public void setUp() {
		AppRunner.server();
	}

	@Test
	public void registerAndLoginGiveATokenThatFavouritesAndComments() {
		assertEquals("0", call(R.string.interface_register, "username", "flowuser", "password", "pw1234").getStr("retcode"));
		assertEquals("-2001", call(R.string.interface_register, "username", "flowuser", "password", "other").getStr("retcode"));

		BaseBean wrong = call(R.string.interface_aps_genLoginToken, "username", "flowuser", "password", "wrong");
		assertEquals("", wrong.getStr("user_id"));
		assertNotEquals(0, wrong.getInt("retcode"));
		assertFalse(wrong.getStr("message").isEmpty());

		String token = call(R.string.interface_aps_genLoginToken, "username", "flowuser", "password", "pw1234").getStr("token");
		assertFalse(token.isEmpty());

		assertEquals(1, call(R.string.interface_favoriteStory, "token", token, "story_id", "1001").getInt("retvalue"));
		List<?> favourites = (List<?>) call(R.string.interface_getFavoriteStoryList, "token", token, "page", "1", "pageSize", "20").get("stories");
		assertEquals("1001", ((BaseBean) favourites.get(0)).getStr("id"));

		assertEquals("0", call(R.string.interface_commentStory, "token", token, "story_id", "1001", "rate", "8",
				"comment_content", "lovely").getStr("retcode"));
		List<?> comments = (List<?>) call(R.string.interface_getCommentsByStoryId, "story_id", "1001", "page", "1", "pagesize", "20").get("comments");
		assertEquals("lovely", ((BaseBean) comments.get(0)).getStr("comment_content"));
		assertEquals("flowuser", ((BaseBean) comments.get(0)).getStr("member_name"));
	}
}
