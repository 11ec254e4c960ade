#!/usr/bin/env bash
# Stand-in for the sign-in service, not rebuilt here: prints a `jwt` cookie token (HS256, subject =
# person id, claim tenantId unless none is given) signed with the secret.
# Usage: bash stubs/sign-in.sh SECRET PERSON_ID [TENANT_ID]
set -euo pipefail
b64() { openssl base64 -A | tr '+/' '-_' | tr -d '='; }
body=$(printf '{"alg":"HS256"}' | b64).$(printf '{"sub":"%s"%s}' "$2" "${3:+,\"tenantId\":\"$3\"}" | b64)
echo "$body.$(printf '%s' "$body" | openssl dgst -sha256 -hmac "$1" -binary | b64)"
