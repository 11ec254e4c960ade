/*
 * Runs the whole application against an in-memory H2 database seeded from test-data.sql and an
 * embedded Kafka broker, and drives it through MockMvc and the JustContextService bean. The tests
 * sign jwt cookies themselves. They check that the tenant endpoint answers only validly signed
 * requests, and that switching tenants issues a new cookie only for a member tenant. They also
 * check that the built context picks up a tenant's AI setting sent over Kafka, and how the context
 * looks without a tenant.
 */
package de.braretix.context.api;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.google.common.collect.ImmutableMap;

import de.braretix.context.api.business.JustContextService;
import de.braretix.context.api.model.JustContext;
import de.braretix.onx.authorization.business.AuthorizationContext;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.translation.model.TranslationLanguage;

import jakarta.servlet.http.Cookie;

import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.webmvc.test.autoconfigure.AutoConfigureMockMvc;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The H2 URL and data script replace the datasource, so the JDBC services query the seeded rows.
 * The broker's address goes into spring.kafka.bootstrap-servers, so the application's Kafka beans
 * and the KafkaTemplate both reach the embedded broker.
 */
@SpringBootTest(properties = {
    "spring.datasource.url=jdbc:h2:mem:context",
    "spring.sql.init.data-locations=classpath:test-data.sql"})
@AutoConfigureMockMvc
@EmbeddedKafka(topics = "tenant-ai-settings", bootstrapServersProperty = "spring.kafka.bootstrap-servers")
class ContextApiApplicationTest {

  private static final String TENANT_URL = "/context/api/v1/tenant";

  @Autowired
  private MockMvc _mockMvc;
  @Autowired
  private JustContextService _justContextService;
  @Autowired
  private KafkaTemplate<String, String> _kafkaTemplate;

  // Builds a token for person p1 in tenant t1, signed with the given secret. Only the
  // application's configured secret passes JwtCookieManager's verification.
  private static Cookie jwtCookie(String secret) {
    return new Cookie("jwt", JWT.create().withSubject("p1").withClaim("tenantId", "t1").sign(Algorithm.HMAC256(secret)));
  }

  @Test
  void getAnswersTheSignedInTenantAndRefusesOthers() throws Exception {
    _mockMvc.perform(get(TENANT_URL).cookie(jwtCookie("change-me"))).andExpect(content().string("\"t1\""));
    // Both a missing cookie and one signed with a different secret leave no Authentication, so the
    // resolver answers 401.
    _mockMvc.perform(get(TENANT_URL)).andExpect(status().isUnauthorized());
    _mockMvc.perform(get(TENANT_URL).cookie(jwtCookie("another-secret"))).andExpect(status().isUnauthorized());
  }

  @Test
  void switchesOnlyToAMemberTenant() throws Exception {
    // A successful switch to t2 must return a fresh jwt cookie; the next request with it shows
    // that the new token carries tenant t2.
    Cookie newCookie = _mockMvc.perform(put(TENANT_URL + "/change?tenantId=t2").cookie(jwtCookie("change-me")))
        .andExpect(status().isOk())
        .andReturn().getResponse().getCookie("jwt");
    _mockMvc.perform(get(TENANT_URL).cookie(newCookie)).andExpect(content().string("\"t2\""));
    // Switching to t3 is expected to end in 500 with no jwt cookie set.
    _mockMvc.perform(put(TENANT_URL + "/change?tenantId=t3").cookie(jwtCookie("change-me")))
        .andExpect(status().isInternalServerError())
        .andExpect(cookie().doesNotExist("jwt"));
  }

  @Test
  void buildsTheContextWithAndWithoutATenant() throws Exception {
    // get() waits until the broker has acknowledged the record, but the listener applies it
    // asynchronously. The check therefore polls for up to a minute until the context reports AI
    // settings enabled.
    _kafkaTemplate.send("tenant-ai-settings", "t1", "true").get();
    AuthorizationContext inTenant = new AuthorizationContext(new PersonId("p1"), new TenantId("t1"), "de-DE");
    await().atMost(Duration.ofMinutes(1)).until(() -> _justContextService.getContext(inTenant).isAiSettingsEnabled());

    assertThat(_justContextService.getContext(inTenant)).usingRecursiveComparison().isEqualTo(new JustContext("de-DE",
        new PersonId("p1"), "1.0.0-SNAPSHOT", new TenantId("t1"), "A&B", ImmutableMap.of(), false, true,
        TranslationLanguage.GERMAN, "Context", 10485760, true, true));
    // Without a tenant, the expected context has no tenant id, tenant name or translation
    // language, and two flags turn false. Locale, person, version and the remaining values stay as
    // in the tenant case.
    assertThat(_justContextService.getContext(new AuthorizationContext(new PersonId("p1"), null, "de-DE")))
        .usingRecursiveComparison().isEqualTo(new JustContext("de-DE", new PersonId("p1"), "1.0.0-SNAPSHOT",
            null, null, ImmutableMap.of(), false, false, null, "Context", 10485760, true, false));
  }
}
