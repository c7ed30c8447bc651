package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jets3t.service.model.LifecycleConfig.Expiration;
import org.jets3t.service.model.LifecycleConfig.Rule;
import org.jets3t.service.model.LifecycleConfig.Transition;

/**
 * The lifecycle rules of a bucket.
 */
public class LifecycleConfig {
	public final List<LifecycleRule> rules = new ArrayList<LifecycleRule>();

	/** Adds a new rule and returns it. */
	public LifecycleRule createRule(String name, String prefix, Boolean enabled) {
		LifecycleRule rule = new LifecycleRule(name, prefix, enabled == null || enabled.booleanValue());
		rules.add(rule);
		return rule;
	}

	/** Converts jets3t's lifecycle configuration (null stays null). */
	static LifecycleConfig from(org.jets3t.service.model.LifecycleConfig config) {
		if (config == null) {
			return null;
		}
		LifecycleConfig result = new LifecycleConfig();
		for (Rule r : config.getRules()) {
			LifecycleRule rule = result.createRule(r.getId(), r.getPrefix(), r.getEnabled());
			Transition t = r.getTransition();
			if (t != null) {
				rule.setTransition(new ExpirationValue(t.getDays(), t.getDate()));
				if (t.getStorageClass() != null) {
					rule.setStorageClass(t.getStorageClass());
				}
			}
			Expiration e = r.getExpiration();
			if (e != null) {
				rule.setExpiration(new ExpirationValue(e.getDays(), e.getDate()));
			}
		}
		return result;
	}

	/** This configuration as jets3t's. */
	org.jets3t.service.model.LifecycleConfig toJets3t() {
		org.jets3t.service.model.LifecycleConfig config = new org.jets3t.service.model.LifecycleConfig();
		for (LifecycleRule rule : rules) {
			Rule r = config.newRule(rule.getName(), rule.getPrefix(), Boolean.valueOf(rule.isEnabled()));
			if (rule.getTransition() != null) {
				Transition t = r.newTransition();
				setTime(t, rule.getTransition());
				t.setStorageClass(rule.getStorageClass());
			}
			if (rule.getExpiration() != null) {
				setTime(r.newExpiration(), rule.getExpiration());
			}
		}
		return config;
	}

	/** Days or date (jets3t keeps only the one set last). */
	private static void setTime(org.jets3t.service.model.LifecycleConfig.TimeEvent event, ExpirationValue value) {
		if (value.getDate() != null) {
			event.setDate(value.getDate());
		} else {
			event.setDays(value.getDays());
		}
	}
}
