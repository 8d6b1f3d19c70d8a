/*
 * Loads a properties file into an EngineContext, picks the simple or the full service factory from
 * that context, then sends each non-blank stdin line as a JSON event to verify, or to execute with
 * the given rule number, printing each result as JSON until stdin ends.
 */
package com.dorreto.sars.client.example;

import com.meidusa.fastjson.JSON;
import com.dorreto.sars.client.api.SarsClientService;
import com.dorreto.sars.client.api.SarsServiceFactory;
import com.dorreto.sars.client.api.SimpleSarsServiceFactory;
import com.dorreto.sars.rules.engine.EngineContext;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;

import org.springframework.beans.factory.DisposableBean;

/**
 * 客户端示例：读取EngineContext配置文件，创建客户端，从标准输入逐行读取事件(JSON)，
 * 打印verify的结果；以 "execute RULE_NO" 启动时打印execute的结果。
 * 配置中有 nextAction.检查点 项时创建简单客户端。
 *
 * Usage: SarsClientExample SETTINGS_FILE [execute RULE_NO]
 */
public class SarsClientExample {

	public static void main(String[] args) throws Exception {
		// Accepts one argument, or three with "execute" in the middle; anything else exits with
		// status 2.
		if (args.length != 1 && !(args.length == 3 && "execute".equals(args[1]))) {
			System.err.println("Usage: SarsClientExample SETTINGS_FILE [execute RULE_NO]");
			System.exit(2);
		}
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(args[0])) {
			settings.load(in);
		}
		EngineContext context = toContext(settings);
		// Any nextAction. entry makes the static config non-empty and selects
		// SimpleSarsServiceFactory.
		SarsClientService client = context.hasStaticNextActionConfig() ? SimpleSarsServiceFactory.newSarsService(context)
				: SarsServiceFactory.newSarsService(context);
		// destroy runs in the finally block even when a line is not valid JSON; the offline test
		// expects the process to exit once stdin closes.
		try {
			BufferedReader events = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			for (String line = events.readLine(); line != null; line = events.readLine()) {
				if (line.trim().isEmpty()) {
					continue;
				}
				Object result = args.length == 3 ? client.execute(args[2], JSON.parseObject(line))
						: client.verify(JSON.parseObject(line));
				System.out.println(JSON.toJSONString(result));
			}
		} finally {
			((DisposableBean) client).destroy();
		}
	}

	static EngineContext toContext(Properties settings) {
		EngineContext context = new EngineContext();
		// checkPoints is required; "pay , login" gives pay and login because spaces around each
		// comma are dropped.
		context.setCheckPoints(Arrays.asList(settings.getProperty("checkPoints").split("\\s*,\\s*")));
		context.setPath(settings.getProperty("path"));
		context.setRuleServerWSDL(settings.getProperty("ruleServerWSDL"));
		context.setSarsServerWsdl(settings.getProperty("sarsServerWsdl"));
		context.setUpdateInterval(Long.valueOf(settings.getProperty("updateInterval", "300")));
		// Without the setting the context keeps its own default destination.
		context.setSarsServerMqDestination(settings.getProperty("sarsServerMqDestination", context.getSarsServerMqDestination()));
		Hashtable<String, String> mqEnvironment = entries(settings, "mq.");
		// Left unset when there are no mq. entries, so EngineServiceImpl skips creating an MQ
		// service.
		if (!mqEnvironment.isEmpty()) {
			context.setSarsServerMqEnvironment(mqEnvironment);
		}
		context.setStaticNextActionConfig(entries(settings, "nextAction."));
		return context;
	}

	/** The settings whose names start with the prefix, under their names without it. */
	static Hashtable<String, String> entries(Properties settings, String prefix) {
		Hashtable<String, String> entries = new Hashtable<String, String>();
		for (String name : settings.stringPropertyNames()) {
			if (name.startsWith(prefix)) {
				// For example mq.java.naming.provider.url is stored under
				// java.naming.provider.url.
				entries.put(name.substring(prefix.length()), settings.getProperty(name));
			}
		}
		return entries;
	}
}
