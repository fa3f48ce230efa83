/*
 * Reads the URL-encoded request body into a map, dropping pairs without "=", then hands the path
 * after the root to answer, which splits it at the first slash into a kind (person, character,
 * group or tag) and a command. Create and update route the fields named in FIELDS through
 * BeanUtils or the named parse method, while other commands search, list relations, change tags,
 * characters or group memberships, or, for an unknown command, read it as an id and return that
 * entity's document. Each kind has its own TreeMap store keyed by id, but new ids come from the
 * single lastId counter, so they start at 1 and never repeat across kinds. A Refusal, an
 * InvocationTargetException from a reflective setter or parse method, and any other exception each
 * become an error document, and every answer goes out with status 200.
 */
package com.drarilin.people.stub;

import com.drarilin.people.entity.AuditedRestObject;
import com.drarilin.people.entity.Character;
import com.drarilin.people.entity.CharacterGroupMember;
import com.drarilin.people.entity.Group;
import com.drarilin.people.entity.Person;
import com.drarilin.people.entity.PersonGroupMember;
import com.drarilin.people.entity.RestObject;
import com.drarilin.people.entity.Tag;
import com.drarilin.people.entity.TaggedRestObject;
import com.drarilin.people.util.StringUtils;
import com.drarilin.people.util.XMLUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.MethodUtils;
import org.w3c.dom.Document;

/**
 * A stand-in for the people API server, for trying and testing this library; it is not the real
 * server. It keeps Person, Character, Group and Tag objects in memory, takes the form posts that
 * the adapters send to http://localhost:PORT/people-api/, and answers each with status 200 and
 * XML written by this library's own encoders. A failure is answered with an error document.
 */
public class PeopleApiServer implements HttpHandler {

	private static final String ROOT = "/people-api/";

	/**
	 * For each kind, the form fields that create and update take besides the names: a field goes
	 * to the bean property named here, or to the parse method named here.
	 */
	private static final Map<String, Map<String, String>> FIELDS = Map.of(
			"person", Map.of("biography", "biography", "gender", "gender", "plob", "plob", "dob", "parseDOB", "dod", "parseDOD"),
			"character", Map.of("biography", "biography", "gender", "gender", "plob", "plob", "dob", "parseDOB", "dod", "parseDOD"),
			"group", Map.of("formed", "parseFormed", "split", "parseSplit", "location", "location", "website", "website", "biography", "biography"),
			"tag", Map.of("definition", "description"));

	private static final Map<String, String> LIST_NAMES = Map.of("person", "persons", "character", "characters", "group", "groups", "tag", "tags");

	private final HttpServer server;
	private final Map<String, Map<Integer, RestObject>> stores = new HashMap<>();
	private int lastId;

	/**
	 * A failure answered with an error document.
	 */
	private static class Refusal extends Exception {
		private static final long serialVersionUID = 1L;
		private final String code;

		Refusal(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	public PeopleApiServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext(ROOT, this);
		for (String kind : LIST_NAMES.keySet()) {
			stores.put(kind, new TreeMap<>());
		}
	}

	public static void main(String[] args) throws IOException {
		PeopleApiServer server = new PeopleApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.start();
		System.out.println("People API stand-in serving " + server.getLocation());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String getLocation() {
		return "http://localhost:" + server.getAddress().getPort() + ROOT.substring(0, ROOT.length() - 1);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length == 2) {
				form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
			}
		}
		Document dom;
		try {
			dom = answer(exchange.getRequestURI().getPath().substring(ROOT.length()), form);
		} catch (Refusal r) {
			dom = XMLUtils.errorDocument(r.code, r.getMessage());
		} catch (InvocationTargetException e) {
			dom = XMLUtils.errorDocument("X400", "Bad value: " + e.getCause().getMessage());
		} catch (Exception e) {
			dom = XMLUtils.errorDocument("X400", "Bad request: " + e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLUtils.convertDocumentToXML(dom, out);
		exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, out.size());
		try (OutputStream body = exchange.getResponseBody()) {
			out.writeTo(body);
		}
	}

	private Document answer(String path, Map<String, String> form) throws Exception {
		String[] parts = path.split("/", 2);
		String kind = parts[0];
		Map<Integer, RestObject> store = stores.get(kind);
		if (store == null || parts.length < 2) {
			throw new Refusal("X404", "Unknown command " + path);
		}
		// The key that names the entity acted on: personId, groupId, tagId, but characterid.
		String ownerKey = kind.equals("character") ? "characterid" : kind + "Id";
		switch (parts[1]) {
		case "create":
			return saved(kind, null, form);
		case "update":
			return saved(kind, find(kind, form.get(kind + "Id")), form);
		case "delete":
			RestObject deleted = find(kind, form.get(kind + "Id"));
			store.remove(deleted.getId());
			return XMLUtils.statusDocumentWithId("200", "Deleted", deleted.getId());
		case "search":
			return list(kind, store.values().stream().filter(e -> matches(e.getName(), form.get("name"), Boolean.parseBoolean(form.get("exact"))))
					.collect(Collectors.toList()));
		case "groups":
			RestObject owner = find(kind, form.get(ownerKey));
			Collection<?> members = owner instanceof Person ? ((Person) owner).getPersonGroupMembers() : ((Character) owner).getCharacterGroupMembers();
			return list("group", members.stream().map(m -> m instanceof PersonGroupMember ? ((PersonGroupMember) m).getGroup() : ((CharacterGroupMember) m).getGroup())
					.collect(Collectors.toList()));
		case "tags":
			return list("tag", ((TaggedRestObject) find(kind, form.get(ownerKey))).getTags());
		case "characters":
			return list("character", ((Person) find(kind, form.get(ownerKey))).getCharacters());
		case "tags/add":
		case "tags/remove":
			TaggedRestObject tagged = (TaggedRestObject) find(kind, form.get(ownerKey));
			for (String tagId : form.get(kind.equals("character") ? "tagnames" : "tagIds").split(",")) {
				Tag tag = (Tag) find("tag", tagId.trim());
				if (parts[1].endsWith("add")) {
					tagged.addTag(tag);
				} else {
					tagged.getTags().remove(tag);
				}
			}
			return XMLUtils.statusDocumentWithId("200", "Tags changed", tagged.getId());
		case "characters/add":
		case "characters/remove":
			Person person = (Person) find(kind, form.get(ownerKey));
			for (String characterId : form.get("characterId").split(",")) {
				Character character = (Character) find("character", characterId.trim());
				if (parts[1].endsWith("add")) {
					person.getCharacters().add(character);
					character.getPersons().add(person);
				} else {
					person.getCharacters().remove(character);
					character.getPersons().remove(person);
				}
			}
			return XMLUtils.statusDocumentWithId("200", "Characters changed", person.getId());
		case "person/add":
		case "person/update":
		case "person/remove":
			return membership(parts[1].substring("person/".length()), (Group) find("group", form.get("groupId")), form);
		default:
			return entityDocument(find(kind, parts[1]));
		}
	}

	/**
	 * Creates (entity null) or updates an entity from the form fields, and stores it.
	 */
	private Document saved(String kind, RestObject entity, Map<String, String> form) throws Exception {
		if (entity != null && form.containsKey("name") && StringUtils.isEmpty(form.get("name"))) {
			throw new Refusal("X400", "A " + kind + " needs a name");
		}
		RestObject target = entity != null ? entity : newEntity(kind);
		if (form.containsKey("name")) {
			target.setName(form.get("name"));
		}
		for (Map.Entry<String, String> field : FIELDS.get(kind).entrySet()) {
			String value = form.get(field.getKey());
			if (value == null) {
				continue;
			}
			if (field.getValue().startsWith("parse")) {
				MethodUtils.invokeMethod(target, field.getValue(), value);
			} else {
				BeanUtils.setProperty(target, field.getValue(), value);
			}
		}
		// Each name is "prefix,given,middle,family,suffix"; a default name also sets the name.
		for (String nameField : Arrays.asList("defaultName", "birthName", "aliasName")) {
			if (form.containsKey(nameField) && (target instanceof Person || target instanceof Character)) {
				String[] p = Arrays.copyOf(form.get(nameField).split(",", -1), 5);
				if (target instanceof Person) {
					((Person) target).buildNameType(p[0], p[1], p[2], p[3], p[4], nameField);
				} else {
					((Character) target).buildNameType(p[0], p[1], p[2], p[3], p[4], nameField);
				}
			}
		}
		if (StringUtils.isEmpty(target.getName())) {
			throw new Refusal("X400", "A " + kind + " needs a name");
		}
		((AuditedRestObject) target).setLastModifiedBy(form.get("invokedBy"));
		((AuditedRestObject) target).setLastModified(new Date());
		if (entity == null) {
			target.setId(++lastId);
			stores.get(kind).put(target.getId(), target);
		}
		return XMLUtils.statusDocumentWithId("200", entity == null ? "Created" : "Updated", target.getId());
	}

	private static RestObject newEntity(String kind) {
		switch (kind) {
		case "person":
			return new Person();
		case "character":
			return new Character();
		case "group":
			return new Group();
		default:
			return new Tag();
		}
	}

	/**
	 * Adds, updates or removes the membership of the person, or of the character when the form
	 * names characterId, in the group. The member is kept on both sides.
	 */
	@SuppressWarnings("unchecked")
	private Document membership(String command, Group group, Map<String, String> form) throws Exception {
		Object member;
		Set<Object> groupSide;
		Set<Object> memberSide;
		if (form.containsKey("characterId")) {
			Character character = (Character) find("character", form.get("characterId"));
			CharacterGroupMember characterMember = new CharacterGroupMember();
			characterMember.getId().setCharacter(character);
			characterMember.getId().setGroup(group);
			member = characterMember;
			groupSide = (Set<Object>) (Set<?>) group.getCharacterGroupMembers();
			memberSide = (Set<Object>) (Set<?>) character.getCharacterGroupMembers();
		} else {
			Person person = (Person) find("person", form.get("personId"));
			member = new PersonGroupMember(person, group);
			groupSide = (Set<Object>) (Set<?>) group.getPersonGroupMembers();
			memberSide = (Set<Object>) (Set<?>) person.getPersonGroupMembers();
		}
		// The members compare by person (or character) and group, so an existing one is looked
		// up by equals.
		Object existing = groupSide.stream().filter(member::equals).findFirst().orElse(null);
		if (existing == null && !command.equals("add")) {
			throw new Refusal("X404", "Not a member of group " + group.getId());
		}
		if (command.equals("remove")) {
			groupSide.remove(existing);
			memberSide.remove(existing);
		} else {
			Object target = existing != null ? existing : member;
			for (String date : Arrays.asList("joined", "left")) {
				if (form.containsKey(date)) {
					BeanUtils.setProperty(target, date + "Date", form.get(date));
				}
			}
			groupSide.add(target);
			memberSide.add(target);
		}
		return XMLUtils.statusDocumentWithId("200", "Membership changed", group.getId());
	}

	private RestObject find(String kind, String id) throws Refusal {
		RestObject entity = id != null && id.matches("\\d+") ? stores.get(kind).get(Integer.valueOf(id)) : null;
		if (entity == null) {
			throw new Refusal("X404", "No " + kind + " with id " + id);
		}
		return entity;
	}

	/**
	 * With no name everything matches; exact asks for the whole name, otherwise the name must
	 * contain every search word. Case is ignored either way.
	 */
	private static boolean matches(String name, String search, boolean exact) {
		if (StringUtils.isEmpty(search)) {
			return true;
		}
		if (exact) {
			return name.equalsIgnoreCase(search.trim());
		}
		return StringUtils.buildSearchTokens(search).stream().allMatch(word -> name.toLowerCase().contains(word.toLowerCase()));
	}

	private static Document entityDocument(RestObject entity) {
		Document dom = XMLUtils.createDocument();
		dom.appendChild(entity.encodeElement(dom));
		return dom;
	}

	private static Document list(String kind, Collection<? extends RestObject> entities) {
		Document dom = XMLUtils.createDocument();
		dom.appendChild(XMLUtils.createListElement(dom, entities, LIST_NAMES.get(kind)));
		return dom;
	}
}
