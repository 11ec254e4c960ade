package de.braretix.onx.ai.kafka;

import de.braretix.onx.container.shared.model.TenantId;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.common.TopicPartition;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.kafka.listener.ConsumerSeekAware;
import org.springframework.stereotype.Component;

/**
 * Keeps each tenant's latest AI setting: records keyed by tenant id, "true" or "false" as value.
 * Reads the topic from its start, so that a restarted service sees earlier settings.
 */
@Component
public class KafkaTenantAiSettingsConsumer implements ConsumerSeekAware {

  private final Map<TenantId, Boolean> _aiSettingsEnabled = new ConcurrentHashMap<>();

  @KafkaListener(topics = "${ai.settings.topic}")
  public void onTenantAiSettings(ConsumerRecord<String, String> record) {
    _aiSettingsEnabled.put(new TenantId(record.key()), Boolean.parseBoolean(record.value()));
  }

  @Override
  public void onPartitionsAssigned(Map<TopicPartition, Long> assignments, ConsumerSeekCallback callback) {
    callback.seekToBeginning(assignments.keySet());
  }

  public boolean tenantAiSettingsEnabled(TenantId tenantId) {
    return _aiSettingsEnabled.getOrDefault(tenantId, false);
  }
}
