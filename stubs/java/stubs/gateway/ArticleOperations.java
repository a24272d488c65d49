// Gateway stand-in: the linked articles (pageLayout.getLinkArticleInfo), kept by id in the shipped
// gateway/articles.json ("{base}" stands for this server's address); the content goes out URL-encoded,
// as the app expects it.
package stubs.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class ArticleOperations implements OperationModule {
    private JSONObject articles;

    @Override
    public void install(GatewayServer server) {
        try (InputStream in = ArticleOperations.class.getResourceAsStream("/gateway/articles.json");
             Scanner text = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            articles = JSON.parseObject(text.next().replace("{base}", server.getBaseUrl()));
        } catch (Exception e) {
            throw new IllegalStateException("gateway/articles.json", e);
        }
        server.register(PageOperations.PREFIX + "pageLayout.getLinkArticleInfo", (args, headers) -> {
            JSONObject article = articles.getJSONObject(args.getJSONObject(0).getString("id"));
            if (article == null) {
                return GatewayServer.result(404, "文章不存在", null);
            }
            JSONObject data = new JSONObject(true);
            data.put("articleTitle", article.getString("title"));
            data.put("articleContent", URLEncoder.encode(article.getString("content"), "UTF-8"));
            return GatewayServer.ok(data);
        });
    }
}
